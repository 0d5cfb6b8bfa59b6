package com.ibm.itim.xttl;

/**
 * The text of a template and its type: plain text, or XHTML whose own markup passes through.
 */
public class TemplateDocument {

	/**
	 * isXhtml treats any type other than TYPE_XHTML as text.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_XHTML = 1;

	private final String text;
	private final int type;

	public TemplateDocument(String text, int type) {
		this.text = text;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	public boolean isXhtml() {
		return type == TYPE_XHTML;
	}
}
