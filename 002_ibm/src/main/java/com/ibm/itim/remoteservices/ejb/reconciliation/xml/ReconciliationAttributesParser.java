/*
 * Collects attribute names while a SAX parser walks the document: parse runs the parser with this
 * object as handler, and startElement adds each name to one ReconciliationAttributes, which
 * getReconciliationAttributes returns. Parsing twice with one instance adds to the same set.
 */
package com.ibm.itim.remoteservices.ejb.reconciliation.xml;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationAttributes;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads reconciliation attributes in the form ReconciliationAttributes writes them:
 * &lt;attributes&gt;&lt;attribute name="..."/&gt;...&lt;/attributes&gt;, or
 * &lt;attributes&gt;*&lt;/attributes&gt; (no names: all attributes).
 */
public class ReconciliationAttributesParser extends DefaultHandler {
	private final ReconciliationAttributes attributes = new ReconciliationAttributes();

	public void parse(Reader reader) throws SAXException, IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Documents holding a DOCTYPE declaration are rejected, so no DTD or external entity
			// is read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new InputSource(reader), this);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
	}

	public void startElement(String uri, String localName, String qName, Attributes attrs) {
		// Matches on the qualified name; other elements, and attribute elements with a missing or
		// empty name, are ignored.
		if (ReconciliationAttributes.ATTRIBUTE_TAG.equals(qName)) {
			String name = attrs.getValue(ReconciliationAttributes.NAME_ATTRIBUTE);
			if (name != null && name.length() > 0)
				attributes.addReconciliationAttribute(name);
		}
	}

	public ReconciliationAttributes getReconciliationAttributes() {
		return attributes;
	}
}
