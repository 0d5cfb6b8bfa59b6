/*
 * Marks a denied operation as its own ApplicationException type, so callers can catch it apart
 * from other application errors. Each constructor passes its message id, tokens and cause straight
 * on.
 */
package com.ibm.itim.apps;

/**
 * The caller's identity may not do the operation it asked for.
 */
public class AuthorizationException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public AuthorizationException(String messageId) {
		super(messageId);
	}

	public AuthorizationException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	/**
	 * A single token is wrapped in a one-element token array.
	 */
	public AuthorizationException(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public AuthorizationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public AuthorizationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
