/*
 * An AppProcessingException subtype for a manager's failed request; each constructor passes its
 * message id, tokens and cause to the parent, and the String-token form first wraps the token in a
 * one-element array.
 */
package com.ibm.itim.apps.exception;

/**
 * A manager of the server failed to carry out a request.
 */
public class EnRoleManagerException extends AppProcessingException {
	private static final long serialVersionUID = 1L;

	public EnRoleManagerException(String messageId) {
		super(messageId);
	}

	public EnRoleManagerException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public EnRoleManagerException(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public EnRoleManagerException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public EnRoleManagerException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
