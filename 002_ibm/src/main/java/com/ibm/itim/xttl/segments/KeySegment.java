/*
 * Holds the key of a localized message as child segments. FormatStringSegment executes it,
 * unescapes and trims the output, and looks that text up as the format string. It serializes back
 * as <KEY>children</KEY>, with no attributes.
 */
package com.ibm.itim.xttl.segments;

import com.ibm.itim.xttl.util.XhtmlUtil;

/**
 * The key of a localized message (the text it holds).
 */
public class KeySegment extends ContainerSegment {

	public static final String NAME = "KEY"; //$NON-NLS-1$

	private static final String TYPE = KeySegment.class.getName().substring(
			KeySegment.class.getName().lastIndexOf('.') + 1);

	public KeySegment() {
		super(TYPE);
	}

	public String getName() {
		return NAME;
	}

	public boolean isLocaleDependent() {
		return false;
	}

	public String toXML() {
		StringBuffer xml = new StringBuffer();
		xml.append(XhtmlUtil.createStartElement(NAME, null));
		xml.append(containerToXML());
		xml.append(XhtmlUtil.createEndElement(NAME));
		return xml.toString();
	}
}
