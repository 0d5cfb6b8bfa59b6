/*
 * Builds the tag strings that segments return from toXML. attributesToString turns SAX attributes
 * into start-tag text, and the create methods wrap an element name, plus that text when it is not
 * empty, into a start, end or empty-element tag. Each method returns a new StringBuffer that the
 * caller can append to.
 */
package com.ibm.itim.xttl.util;

import org.xml.sax.Attributes;

/**
 * Writes the XML of template elements.
 */
public class XhtmlUtil {

	/** The attributes as they stand in a start tag: name="value" separated by spaces. */
	public static StringBuffer attributesToString(Attributes attributes) {
		StringBuffer out = new StringBuffer();
		// Null attributes give an empty buffer. Values are escaped, so a value a"b is written as
		// name="a&quot;b".
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			if (i > 0)
				out.append(' ');
			out.append(attributes.getQName(i)).append("=\"")
					.append(StringUtil.escapeSpecialCharactersToEntities(attributes.getValue(i))).append('"');
		}
		return out;
	}

	/** &lt;name attributes&gt; */
	public static StringBuffer createStartElement(String name, String attributes) {
		StringBuffer out = new StringBuffer("<").append(name);
		if (attributes != null && attributes.length() > 0)
			out.append(' ').append(attributes);
		return out.append('>');
	}

	/** &lt;/name&gt; */
	public static StringBuffer createEndElement(String name) {
		return new StringBuffer("</").append(name).append('>');
	}

	/** &lt;name/&gt; */
	public static StringBuffer createInlineElement(String name) {
		return new StringBuffer("<").append(name).append("/>");
	}

	/** &lt;name attributes/&gt; */
	public static StringBuffer createInlineElement(String name, String attributes) {
		StringBuffer out = new StringBuffer("<").append(name);
		if (attributes != null && attributes.length() > 0)
			out.append(' ').append(attributes);
		return out.append("/>");
	}
}
