package com.ibm.itim.adhocreport;

/** A column still used by a report or an access filter cannot be unmapped. */
public class ColumnInUseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ColumnInUseException() {
		super();
	}

	public ColumnInUseException(String message) {
		super(message);
	}

	/**
	 * The cause is kept, so the lower-level failure shows with the message.
	 */
	public ColumnInUseException(String message, Exception cause) {
		super(message, cause);
	}
}
