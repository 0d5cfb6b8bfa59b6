package com.ibm.itim.adhocreport;

/** No report of the given id is stored. */
public class ReportNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReportNotFoundException() {
		super();
	}

	public ReportNotFoundException(String message) {
		super(message);
	}

	public ReportNotFoundException(String message, Exception cause) {
		super(message, cause);
	}
}
