package com.ibm.itim.util.xml.objectstream;

/**
 * An object could not be written to or read from its XML form. The code tells why:
 * 1 a class the stream cannot write, 4 a constructor failed, 7 the fields or classes read do
 * not match the class, 9 a class the stream cannot read; 0 the cause tells.
 */
public class XMLObjectStreamException extends Exception {
	private static final long serialVersionUID = 3551337318839562446L;
	/**
	 * Indexed by code. The "" rows give a blank reason for codes 2, 3, 5, 6 and 8; code 0 and
	 * codes from 10 up give "error N".
	 */
	private static final String[] REASONS = { "", "class cannot be written", "", "",
			"constructor failed", "", "", "class does not match the stream", "",
			"class cannot be read" };

	private final int code;

	public XMLObjectStreamException(int code) {
		this(code, null);
	}

	public XMLObjectStreamException(int code, String detail) {
		super(reason(code) + (detail == null ? "" : ": " + detail));
		this.code = code;
	}

	public XMLObjectStreamException(Exception cause) {
		// The message is the cause's toString, or "null" when there is no cause.
		super(String.valueOf(cause), cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}

	private static String reason(int code) {
		return code > 0 && code < REASONS.length ? REASONS[code] : "error " + code;
	}
}
