/*
 * Turns the stored XML of an access right back into an AccessRight. The text is parsed with a DOM
 * builder, and the root must be an aci element. Its attributes and child elements fill the object,
 * with each permission built by a helper. Unknown child elements and non-element nodes such as
 * whitespace text are skipped.
 */
package com.ibm.itim.dataservices.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an access right from its stored form (see {@link AccessRight}).
 */
public class AccessRightFactory {
	/**
	 * The access right the XML describes.
	 * 
	 * @throws IllegalArgumentException where the text is no stored access right
	 */
	public static AccessRight create(String xml) {
		Element aci;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			// With this feature, a document type declaration makes parsing fail. A parser that
			// does not know the feature makes setFeature throw ParserConfigurationException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			aci = builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Configuration and parse failures alike become one unchecked type, and the cause is
			// kept.
			throw new IllegalArgumentException("not an access right: " + xml, e);
		}
		if (!"aci".equals(aci.getTagName()))
			throw new IllegalArgumentException("not an access right: " + xml);
		AccessRight right = new AccessRight();
		// An absent attribute becomes null, so toXML leaves it out again.
		right.setName(attribute(aci, "name"));
		right.setTarget(attribute(aci, "target"));
		right.setScope(attribute(aci, "scope"));
		for (Node n = aci.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String tag = e.getTagName();
			// A repeated filter overwrites the earlier one, while principals, roles and
			// permissions accumulate in document order.
			if (tag.equals("filter"))
				right.setFilter(e.getTextContent());
			else if (tag.equals("principal"))
				right.getPrincipals().add(e.getTextContent());
			else if (tag.equals("role"))
				right.getRoles().add(e.getTextContent());
			else if (tag.equals("permission"))
				right.getPermissions().add(permission(e));
		}
		return right;
	}

	private static Permission permission(Element element) {
		Permission permission = new Permission();
		permission.setAction(attribute(element, "action"));
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			if (e.getTagName().equals("class"))
				permission.addClassRight(e.getTextContent());
			else if (e.getTagName().equals("attributes")) {
				ArrayList names = new ArrayList();
				// Descendants at any depth are collected. None found gives an empty list, which
				// AttributeRight treats as all attributes.
				NodeList attrs = e.getElementsByTagName("attribute");
				for (int i = 0; i < attrs.getLength(); i++)
					names.add(attrs.item(i).getTextContent());
				permission.addAttributeRight(new AttributeRight(names, attribute(e, "operations")));
			}
		}
		return permission;
	}

	private static String attribute(Element e, String name) {
		// getAttribute gives an empty string for an absent attribute, so hasAttribute tells absent
		// from empty.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}
}
