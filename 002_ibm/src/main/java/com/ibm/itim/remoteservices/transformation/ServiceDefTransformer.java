/*
 * Parses a service definition XML document read from a Reader into one ServiceDefDescriptor. The
 * constructor builds a DOM with external entities and external DTD loading turned off, then
 * loadDocument reads two root attributes and runs three passes over the tree. Type elements become
 * service or account parameters, operation elements become ServiceDefOperation objects with
 * inputs, connectors and parameters, and properties elements fill the descriptor's protocol and
 * property maps. All passes write into the same descriptor field, which getDescriptor returns once
 * construction has finished, and getNodeValue supplies element text throughout.
 */
package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *
 * This class parses a service.def document read from a reader, walks through
 * the document tree, and gathers its information into a ServiceDefDescriptor.
 *
 */

public class ServiceDefTransformer {

	public ServiceDefTransformer(Reader servicedef) {
		DocumentBuilderFactory factory;
		DocumentBuilder documentBuilder;

		factory = DocumentBuilderFactory.newInstance();
		try {
			// Keep external entities and DTDs from being resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilder = factory.newDocumentBuilder();
			InputSource input = new InputSource(servicedef);
			// Parsing happens inside the constructor, so the descriptor is fully populated before
			// any caller can reach getDescriptor.
			this.document = documentBuilder.parse(input);
			loadDocument();
		} catch (ParserConfigurationException e) {
			// Each checked exception is only logged at debug level and the constructor still
			// returns normally, leaving the descriptor with whatever was added before the failure,
			// which is nothing if parsing itself failed.
			traceLogger.exception(Level.DEBUG_MIN, ServiceDefTransformer.class, "ServiceDefTransformer", e);
		} catch (SAXException e) {
			traceLogger.exception(Level.DEBUG_MIN, ServiceDefTransformer.class, "ServiceDefTransformer", e);
		} catch (IOException e) {
			traceLogger.exception(Level.DEBUG_MIN, ServiceDefTransformer.class, "ServiceDefTransformer", e);
		}
	}

	/**
	 * Process the service.def document.
	 *
	 */
	private void loadDocument() {
		int j;
		String nodeName;

		Element rootElement = document.getDocumentElement();
		NamedNodeMap nodeMap = rootElement.getAttributes();

		// Every root attribute is visited, but only name and erserviceproviderfactory are kept,
		// stored under profilename and providerfactory; any other attribute is ignored.
		for (j = 0; j < nodeMap.getLength(); j++) {
			Node node = nodeMap.item(j);
			nodeName = node.getNodeName();
			if (nodeName.equals("name")) {
				serviceDefDescriptor.addParameter("profilename", node.getNodeValue());
			}
			if (nodeName.equals("erserviceproviderfactory")) {
				serviceDefDescriptor.addParameter("providerfactory", node.getNodeValue());
			}
		}

		loadTypeNodes(rootElement);
		loadOperationNodes(rootElement);
		loadPropertyNodes(rootElement);		
	}

	/**
	 * Process type nodes in the service.def document.
	 *
	 */
	private void loadTypeNodes(Element rootElement) {
		String category;
		NodeList typeList;
		NamedNodeMap typeAttributes;
		int j;

		// getElementsByTagName returns every descendant type element in document order, not only
		// direct children of the root.
		typeList = rootElement.getElementsByTagName("type");
		category = "";
		if (typeList != null) {
			for (j = 0; j < typeList.getLength(); j++) {
				Node typeNode = typeList.item(j);
				typeAttributes = typeNode.getAttributes();
				if (typeAttributes != null) {
					// The category decides whether this type's values go under the service or the
					// account parameter names, and it is compared case-insensitively, so "service"
					// also counts as Service.
					category = typeAttributes.getNamedItem("category").getNodeValue();
					readTypeAttributes(category, typeAttributes);
				}

				// Gets the key field and the form location found beneath
				// the type node.

				NodeList typeChildren = typeNode.getChildNodes();
				if (typeChildren != null) {
					for (int i = 0; i < typeChildren.getLength(); i++) {
						Node keyNode = typeChildren.item(i);
						// Only direct key children of the type are examined, and only for a
						// Service category; the break keeps just the first field, so the first
						// field's text becomes rdnattribute.
						if (keyNode.getNodeName().equals("key")) {
							NodeList keyChildren = keyNode.getChildNodes();
							if (keyChildren != null) {
								for (int k = 0; k < keyChildren.getLength(); k++) {
									Node keyField = keyChildren.item(k);
									if (keyField.getNodeName().equals("field")
											&& category != null
											&& category
													.equalsIgnoreCase("Service")) {

										serviceDefDescriptor.addParameter(
												"rdnattribute",
												getNodeValue(keyField));
										break;
									}
								}
							}
						}
						// A form child's location goes to serviceform for a Service type and to
						// accountform for any other category; a form without a location adds
						// nothing.
						if (keyNode.getNodeName().equals("form")) {
							Node formLocation = keyNode.getAttributes()
									.getNamedItem("location");
							if (category != null && formLocation != null) {
								if (category.equalsIgnoreCase("Service")) {
									serviceDefDescriptor.addParameter(
											"serviceform",
											formLocation.getNodeValue());
								} else {
									serviceDefDescriptor.addParameter(
											"accountform",
											formLocation.getNodeValue());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * computes the concatenated text content of an Element
	 * @param elementNode
	 * @return string representation of all the text value of the node
	 */
	private String getNodeValue(Node elementNode) {
		
		// Only children with a non-null node value are appended, so element children contribute
		// nothing: <default>ab<b>x</b>cd</default> yields "ab" plus "cd", giving "abcd".
		NodeList nodes = elementNode.getChildNodes();
		StringBuffer valueBuffer = new StringBuffer(0);
		for ( int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeValue() != null) {
				valueBuffer.append(nodes.item(i).getNodeValue());
			}
		}
		return valueBuffer.toString();
	}

	/**
	 * Stores the class, profile and schema location of a type as service
	 * or account parameters, depending on the category.
	 */
	private void readTypeAttributes(String category,
			NamedNodeMap typeAttributes) {
		// With a null category no parameters are written.
		if (category != null) {

			String objectclass = typeAttributes.getNamedItem("name")
					.getNodeValue();
			String profileName = typeAttributes.getNamedItem("profile").getNodeValue();
			String schemaLocation = typeAttributes.getNamedItem("location")
					.getNodeValue();

			// For example, category "SERVICE" with name "erXService" stores
			// serviceclass=erXService, while category "account" stores accountclass=erXService.
			if (category.equalsIgnoreCase("Service")) {
				serviceDefDescriptor.addParameter(
						"serviceclass", objectclass);

				serviceDefDescriptor.addParameter(
						"serviceprofile", profileName);

				serviceDefDescriptor.addParameter(
						"serviceschema", schemaLocation);
			} else {
				serviceDefDescriptor.addParameter(
						"accountclass", objectclass);

				serviceDefDescriptor.addParameter(
						"accountprofile", profileName);

				serviceDefDescriptor.addParameter(
						"accountschema", schemaLocation);
			}
		}
	}
	
	/**
	 * Process operation nodes in the service.def document.
	 *
	 */
	private void loadOperationNodes(Element rootElement) {
		ServiceDefConnector connectorDesc;
		ServiceDefOperation operationDesc;
		NodeList childNodes;
		Node node;
		NamedNodeMap nodeMap;
		String nodeValue, name, source, nodeName;

		NodeList operations = rootElement.getElementsByTagName("operation");
		// Operations are found anywhere below the root, and each becomes its own
		// ServiceDefOperation.
		for (int i = 0; i < operations.getLength(); i++) {
			node = operations.item(i);
			nodeMap = node.getAttributes();
			operationDesc = new ServiceDefOperation();
			// An operation without a cn attribute is skipped entirely and never reaches the
			// descriptor.
			if (nodeMap.getNamedItem("cn") != null) {
				name = nodeMap.getNamedItem("cn").getNodeValue();
				operationDesc.setName(name);
				childNodes = node.getChildNodes();
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node childNode = childNodes.item(j);
					nodeName = childNode.getNodeName();
					if (nodeName.equals("name")) {
						nodeValue = getNodeValue(childNode);
						// Empty name text is not added, so a name element with no text leaves the
						// operation's list unchanged.
						if (nodeValue.length() > 0) {
							operationDesc.addOperation(nodeValue);

						}
					}

					if (nodeName.equals("description")) {
						nodeValue = getNodeValue(childNode);
						if (nodeValue.length() > 0) {
							// If several description children exist, the last non-empty one wins.
							operationDesc.description = nodeValue;

						}
					}

					if (nodeName.equals("input")) {
						nodeMap = childNode.getAttributes();
						String input = nodeMap.getNamedItem("name")
								.getNodeValue();
						nodeValue = "";
						source = "";
						// Inputs whose name is blank after trimming are skipped; a missing source
						// stays "" and a missing default stays "".
						if (input != null && !input.trim().equals("")) {
							if(nodeMap.getNamedItem("source") != null) {
								source = nodeMap.getNamedItem("source").getNodeValue();
							}
							NodeList input_children = childNode.getChildNodes();
							if (input_children != null) {
								for (int k = 0; k < input_children.getLength(); k++) {
									Node def_child = input_children.item(k);
									// When several default children exist, the last one's text is
									// kept.
									if (def_child.getNodeName().equals(
											"default"))
										nodeValue = getNodeValue(def_child);
								}
							}
							operationDesc.addInput(input, source, nodeValue);
						}
					}

					if (nodeName.equals("connector")) {
						// A fresh connector is built for each connector child and gets only the
						// parameter and dispatcherParameter elements nested directly inside it.
						connectorDesc = new ServiceDefConnector();
						nodeMap = childNode.getAttributes();
						nodeValue = "";

						if (nodeMap.getNamedItem("name").getNodeValue() != null)
							nodeValue = nodeMap.getNamedItem("name")
									.getNodeValue();

						// The connector name is assigned only when non-empty, so an empty name
						// attribute leaves the connector's own default in place.
						if (!nodeValue.equals(""))
							connectorDesc.name = nodeValue;

						NodeList parmsList = childNode.getChildNodes();
						for (int k = 0; k < parmsList.getLength(); k++) {
							Node parm = parmsList.item(k);
							String parmName = parm.getNodeName();

							if ((parmName.equals("parameter"))|| (parmName.equals("dispatcherParameter"))) {
								connectorDesc.addParameter(parseParameter(parm));
							}
						}

						// The connector is added to the operation even when it has no name and no
						// parameters.
						operationDesc.connectors.add(connectorDesc);
					}

					// Parameters placed directly under the operation belong to the operation
					// itself, kept apart from those inside a connector.
					if ( (nodeName.equals("parameter")) || (nodeName.equals("dispatcherParameter"))) {
						operationDesc.addParameter(parseParameter(childNode));
					}

					if (nodeName.equals("assemblyLine")) {
						operationDesc.setAssemblyLineLocation(getNodeValue(childNode));
					}
				}

				serviceDefDescriptor.addOperationDescriptor(operationDesc);
			}
		}
	}

	/**
	 * Builds a ServiceDefParameter from a parameter or dispatcherParameter element, reading its
	 * name, source, default text and, for dispatcher parameters, its own direct text as the
	 * post-bind value.
	 */
	private ServiceDefParameter parseParameter(Node theChild) {
		String name = "";
		String source = "";
		String nodeValue = "";
		String postBindValue = "";
		String nodeRawValue = "";		
		boolean isParmDispatcher = false;
		String nodeName = theChild.getNodeName();

		// Without a name attribute every field stays empty and the dispatcher flag stays false.
		if (theChild.getAttributes().getNamedItem("name") != null) {
			name = theChild.getAttributes().getNamedItem("name").getNodeValue();
			if(theChild.getAttributes().getNamedItem("source") != null) {
				source = theChild.getAttributes().getNamedItem("source").getNodeValue();
			}
			NodeList input_children = theChild.getChildNodes();
			for (int k = 0; k < input_children.getLength(); k++) {
				Node def_child = input_children.item(k);
				if (def_child.getNodeName().equals("default")){
					nodeValue = getNodeValue(def_child);		
					// nodeRawValue is the text directly inside the parameter element, not inside
					// default, and is captured only when a default child exists:
					// <dispatcherParameter name="x">raw<default>d</default></dispatcherParameter>
					// gives default "d" and raw "raw".
					nodeRawValue = getNodeValue(theChild);
				}
			}
			// The post-bind value is used only for dispatcherParameter elements, so plain
			// parameters always pass "" and false.
			if (nodeName.equals("dispatcherParameter")){
				isParmDispatcher = true;
				postBindValue = nodeRawValue;
			}
		}

		ServiceDefParameter serviceDefParameter = new ServiceDefParameter(
				name, postBindValue, source, nodeValue, isParmDispatcher);

		return (serviceDefParameter);
	}

	/**
	 * Process property nodes in the service.def document.
	 *
	 */
	private void loadPropertyNodes(Element rootElement) {
		NodeList propertyNodes, propertyNodeChildren, children;
		Node propertyNode, node, parameterNode;
		NamedNodeMap nodeMap;
		String nodeName, key, value, protocol;
		int j, k, i;

		key = "";
		protocol = "";
		value = "";

		// Every properties element below the root is processed, and its property children are
		// handled one by one.
		propertyNodes = rootElement.getElementsByTagName("properties");
		for (i = 0; i < propertyNodes.getLength(); i++) {
			node = propertyNodes.item(i);
			propertyNodeChildren = node.getChildNodes();
			for (k = 0; k < propertyNodeChildren.getLength(); k++) {
				propertyNode = propertyNodeChildren.item(k);
				nodeName = propertyNode.getNodeName();
				if (nodeName.equals("property")) {
					nodeMap = propertyNode.getAttributes();
					key = nodeMap.getNamedItem("name").getNodeValue();
					// Any source attribute, even an empty one, routes the property to protocolMap;
					// without one protocol becomes null and the property goes to properties.
					if (nodeMap.getNamedItem("source") != null)
						protocol = nodeMap.getNamedItem("source").getNodeValue();
					else
						protocol = null;

					children = propertyNode.getChildNodes();
					for (j = 0; j < children.getLength(); j++) {
						parameterNode = children.item(j);
						nodeName = parameterNode.getNodeName();
						if (nodeName.equals("value")) {
							value = getNodeValue(parameterNode);
							// Empty values are not stored; when a property has several value
							// children, each non-empty one is put under the same key.
							if ((value != null) && (value.length() > 0)) {
								if (protocol != null)
									serviceDefDescriptor.protocolMap.put(key,
											value);
								else
									serviceDefDescriptor.properties.put(key,
											value);
							}
						}
					}
				}
			}
		}
	}
		
	/**
	 * Accesses the transformed Service.def document.
	 *
	 */
	public ServiceDefDescriptor getDescriptor() {
		// Returns the field itself, so callers see the same descriptor instance that the parsing
		// passes filled.
		return serviceDefDescriptor;
	}

	private Document document = null;

	/**
	 * Field initializers run before the constructor body, so this descriptor already exists when
	 * loadDocument starts writing into it.
	 */
	private ServiceDefDescriptor serviceDefDescriptor = new ServiceDefDescriptor();

	/**
	 * The trace logger is static, so one logger is shared by all instances for the exception
	 * logging in the constructor.
	 */
	private static PDLogger traceLogger = JLogUtil.getTraceLogger(ServiceDefTransformer.class);
}
