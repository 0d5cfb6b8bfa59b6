package com.ibm.itim.webclient.util;

/** The user's place in the web client cannot be read (the session is gone). */
public class NavigationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so the NavigationHelper getters declare nothing.
	 */
	public NavigationException(String message) {
		super(message);
	}
}
