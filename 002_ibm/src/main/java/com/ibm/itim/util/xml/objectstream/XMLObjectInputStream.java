package com.ibm.itim.util.xml.objectstream;

import com.ibm.itim.util.xml.stream.XMLElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads back an object written by {@link XMLObjectOutputStream}.
 */
public class XMLObjectInputStream {
	private final InputStream in;

	public XMLObjectInputStream(InputStream in) {
		this.in = in;
	}

	public Object readObject() throws IOException, ClassNotFoundException {
		XMLElement root = parse();
		if (root.getElements().isEmpty())
			throw new XMLObjectStreamException(9, root.getName());
		SerializedObject object = SerializedObject.create((XMLElement) root.getElements().get(0));
		if (object == null)
			throw new XMLObjectStreamException(9, ((XMLElement) root.getElements().get(0)).getName());
		return object.deserialize(new Hashtable());
	}

	/** The document as elements. */
	private XMLElement parse() throws IOException {
		final LinkedList open = new LinkedList();
		final XMLElement[] root = new XMLElement[1];
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.newSAXParser().parse(new InputSource(in), new DefaultHandler() {
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					XMLElement element = new XMLElement(qName);
					for (int i = 0; i < attributes.getLength(); i++)
						element.addAttribute(attributes.getQName(i), attributes.getValue(i));
					if (open.isEmpty())
						root[0] = element;
					else
						((XMLElement) open.getLast()).addElement(element);
					open.addLast(element);
				}

				public void endElement(String uri, String localName, String qName) {
					open.removeLast();
				}
			});
		} catch (SAXException e) {
			throw new XMLObjectStreamException(e);
		} catch (ParserConfigurationException e) {
			throw new XMLObjectStreamException(e);
		}
		return root[0];
	}
}
