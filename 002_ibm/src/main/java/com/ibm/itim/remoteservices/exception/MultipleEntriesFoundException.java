package com.ibm.itim.remoteservices.exception;

/**
 * A filter that should name one entry (e.g. the service of an event) matched several.
 */
public class MultipleEntriesFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The filter itself becomes the message, so it shows which search matched more than one entry.
	 */
	public MultipleEntriesFoundException(String filter) {
		super(filter);
	}
}
