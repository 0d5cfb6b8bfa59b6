package com.ibm.itim.adhocreport;

/** A report query lacks its columns, tables or filter. */
public class InvalidQueryException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidQueryException() {
		super();
	}

	/**
	 * Thrown by the Query and ReportXML setters, with a short reason as the message.
	 */
	public InvalidQueryException(String message) {
		super(message);
	}

	public InvalidQueryException(String message, Exception cause) {
		super(message, cause);
	}
}
