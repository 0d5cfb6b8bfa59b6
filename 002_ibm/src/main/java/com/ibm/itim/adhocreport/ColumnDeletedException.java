package com.ibm.itim.adhocreport;

/** A report uses a column that is no longer kept in the report tables. */
public class ColumnDeletedException extends Exception {
	private static final long serialVersionUID = 1L;

	public ColumnDeletedException() {
		super();
	}

	public ColumnDeletedException(String message) {
		super(message);
	}

	/**
	 * The cause is kept, so the lower-level failure shows with the message.
	 */
	public ColumnDeletedException(String message, Exception cause) {
		super(message, cause);
	}
}
