package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** A change-log entry whose changes text could not be parsed; the message is the message key. */
public class AttributeParsingException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The key is the message, and the cause keeps the parse failure.
	 */
	public AttributeParsingException(String key, Exception cause) {
		super(key, cause);
	}
}
