package com.ibm.itim.workflow.definition;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads and writes the attributes of a definition's XML: a missing attribute reads as null, 0 or
 * false, and a null value is not written.
 */
public class DOMHelper {
	public static String getAttrString(Node attr) {
		return attr == null ? null : attr.getNodeValue();
	}

	public static int getAttrInt(Node attr) {
		String value = getAttrString(attr);
		// A missing or blank value gives 0. The value is trimmed, so " 12 " gives 12; a non-number
		// throws NumberFormatException.
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	public static long getAttrLong(Node attr) {
		String value = getAttrString(attr);
		return value == null || value.trim().length() == 0 ? 0 : Long.parseLong(value.trim());
	}

	public static boolean getAttrBoolean(Node attr) {
		// Only "true" in any letter case is true; "yes", "1" or a missing attribute give false.
		return "true".equalsIgnoreCase(getAttrString(attr));
	}

	public static void setAttrString(Element element, String name, String value) {
		if (value != null)
			element.setAttribute(name, value);
	}

	public static void setAttrInt(Element element, String name, int value) {
		// Numbers are always written, even 0, unlike strings, which are left out when null.
		element.setAttribute(name, String.valueOf(value));
	}

	public static void setAttrLong(Element element, String name, long value) {
		element.setAttribute(name, String.valueOf(value));
	}

	/** The text and CDATA content of an element, or null where it has none. */
	static String getText(Node node) {
		StringBuffer text = new StringBuffer();
		boolean found = false;
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
				found = true;
			}
		}
		// Null when there is no text or CDATA child, so an element present but empty reads as
		// null, the same as a missing one.
		return found ? text.toString() : null;
	}
}
