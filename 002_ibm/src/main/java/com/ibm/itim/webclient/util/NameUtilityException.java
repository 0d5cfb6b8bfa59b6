package com.ibm.itim.webclient.util;

/** The name of a directory entry could not be read. */
public class NameUtilityException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, and carries the directory's exception as its cause.
	 */
	public NameUtilityException(String message, Throwable cause) {
		super(message, cause);
	}
}
