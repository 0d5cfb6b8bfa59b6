/*
 * Parses the input as one DOM document with secure processing on, and with external entities, the
 * external DTD and XInclude off. It then copies the DOM tree into XMLElement nodes and passes the
 * root to SerializedObject.create, whose constructors build every entry below it. The fresh
 * Hashtable given to deserialize lets an object written twice come back as the same instance.
 */
package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads an object that {@link XMLObjectOutputStream} wrote.
 */
public class XMLObjectInputStream {
	private final InputStream in;

	public XMLObjectInputStream(InputStream in) {
		this.in = in;
	}

	public Object readObject() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		return SerializedObject.create(toXMLElement(root)).deserialize(new Hashtable());
	}

	private static XMLElement toXMLElement(Element element) {
		XMLElement xmlElement = new XMLElement(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			xmlElement.addAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}
		// Only element children are copied. Text and comments are dropped because SerializedObject
		// reads its data from attributes and child elements only.
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				xmlElement.addElement(toXMLElement((Element) child));
			}
		}
		return xmlElement;
	}
}
