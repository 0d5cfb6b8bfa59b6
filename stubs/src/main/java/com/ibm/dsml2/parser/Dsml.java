package com.ibm.dsml2.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Stand-in for the outside DSMLv2 parser library: the XML reading and writing its classes share
 * (DOM, namespace aware; elements are matched by local name, in or out of the DSMLv2 namespace).
 */
final class Dsml {
	static final String NAMESPACE = "urn:oasis:names:tc:DSML:2:0:core";

	private Dsml() {
	}

	static Element parse(Reader reader) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
			// a SOAP envelope carries the batch in its body
			while (root != null && ("Envelope".equals(name(root)) || "Body".equals(name(root))))
				root = first(root);
			return root;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	static String name(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	static Element first(Element parent) {
		List children = children(parent, null);
		return children.isEmpty() ? null : (Element) children.get(0);
	}

	/** The child elements of the given local name (all when null). */
	static List children(Element parent, String localName) {
		List list = new ArrayList();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(name(n))))
				list.add(n);
		return list;
	}

	static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	static String text(Element e) {
		return e.getTextContent();
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	static void attr(Writer w, String name, Object value) throws IOException {
		if (value != null)
			w.write(" " + name + "=\"" + escape(value.toString()) + "\"");
	}

	static void element(Writer w, String name, String text) throws IOException {
		if (text != null)
			w.write("<" + name + ">" + escape(text) + "</" + name + ">");
	}
}
