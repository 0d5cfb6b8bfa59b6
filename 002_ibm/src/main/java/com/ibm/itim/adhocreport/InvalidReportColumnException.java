package com.ibm.itim.adhocreport;

/** A report column has a missing or wrong id, name, source, width or sort. */
public class InvalidReportColumnException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidReportColumnException() {
		super();
	}

	/**
	 * Thrown by the ReportColumn setters; the message names the column id or the rejected value.
	 */
	public InvalidReportColumnException(String message) {
		super(message);
	}

	public InvalidReportColumnException(String message, Exception cause) {
		super(message, cause);
	}
}
