package com.ibm.itim.util.xml.objectstream;

import java.io.IOException;

/**
 * An object that could not be written to or read from an XML object stream: a reason code (1 a
 * value of a kind the stream does not write, 4 a constructor failed, 7 the stored fields do not
 * fit the class, 9 an element of an unknown kind) and the class concerned, or the exception met.
 */
public class XMLObjectStreamException extends IOException {
	private final int reason;

	public XMLObjectStreamException(int reason) {
		this(reason, null);
	}

	public XMLObjectStreamException(int reason, String detail) {
		super("XML object stream error " + reason + (detail == null ? "" : ": " + detail));
		this.reason = reason;
	}

	public XMLObjectStreamException(Exception cause) {
		super(String.valueOf(cause), cause);
		this.reason = 0;
	}

	public int getReason() {
		return reason;
	}
}
