package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

/** A change-log entry names a change type the synchronizer cannot apply. */
public class InvalidOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message, with no cause.
	 */
	public InvalidOperationException(String message) {
		super(message);
	}
}
