/*
 * An AuthorizationException raised when the caller may not manage the organization entry in
 * question; every constructor forwards the message id, optional tokens and optional cause to
 * AuthorizationException, and a lone String token is first wrapped into a one-element array.
 */
package com.ibm.itim.apps.exception;

import com.ibm.itim.apps.AuthorizationException;

/**
 * The caller may not manage the organization entry it asked to change.
 */
public class OrgManagementAuthorizationException extends AuthorizationException {
	private static final long serialVersionUID = 1L;

	public OrgManagementAuthorizationException(String messageId) {
		super(messageId);
	}

	public OrgManagementAuthorizationException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public OrgManagementAuthorizationException(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public OrgManagementAuthorizationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public OrgManagementAuthorizationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
