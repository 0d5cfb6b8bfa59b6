package com.ibm.itim.apps.ejb.organization;

/** A list or search of organization entries could not be made; the page shows a blank message instead. */
public class ProcessingErrorException extends Exception {
	/**
	 * The class is serializable through Exception, so a fixed id keeps stored forms readable.
	 */
	private static final long serialVersionUID = 1L;

	public ProcessingErrorException() {
		super();
	}

	public ProcessingErrorException(String message) {
		super(message);
	}

	public ProcessingErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
