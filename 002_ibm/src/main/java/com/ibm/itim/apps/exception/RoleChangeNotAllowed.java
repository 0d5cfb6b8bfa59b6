/*
 * Refuses a role change as an ApplicationException; the constructors only forward message id,
 * tokens and cause to the parent, turning a single String token into a one-element Object array
 * first.
 */
package com.ibm.itim.apps.exception;

import com.ibm.itim.apps.ApplicationException;

/**
 * A role may not be changed the way that was asked.
 */
public class RoleChangeNotAllowed extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public RoleChangeNotAllowed(String messageId) {
		super(messageId);
	}

	public RoleChangeNotAllowed(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public RoleChangeNotAllowed(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public RoleChangeNotAllowed(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public RoleChangeNotAllowed(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
