package com.ibm.itim.authentication;

/**
 * A caller could not be authenticated.
 */
public class AuthenticationException extends Exception {
	private static final long serialVersionUID = 3861307360667L;

	/**
	 * Callers pass a message id, at times followed by ": " and a detail.
	 */
	public AuthenticationException(String message) {
		super(message);
	}
}
