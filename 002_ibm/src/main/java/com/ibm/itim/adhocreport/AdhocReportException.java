package com.ibm.itim.adhocreport;

/** A report could not be made, read or stored; the message is the message key. */
public class AdhocReportException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdhocReportException() {
		super();
	}

	public AdhocReportException(String message) {
		super(message);
	}

	/**
	 * The cause is kept, so the underlying failure shows with the message key.
	 */
	public AdhocReportException(String message, Exception cause) {
		super(message, cause);
	}
}
