/*
 * Signals a refused action by a message id passed to ITIMException; the no-argument form uses
 * NOT_AUTHORIZED.
 */
package com.ibm.itim.authorization;

import com.ibm.itim.exception.ITIMException;

/**
 * The user may not do what was asked.
 */
public class EnroleAuthorizationException extends ITIMException {
	private static final long serialVersionUID = 24245666245265L;

	public static final String NOT_AUTHORIZED = "com.ibm.itim.authorization.NOT_AUTHORIZED";

	public EnroleAuthorizationException() {
		super(NOT_AUTHORIZED);
	}

	public EnroleAuthorizationException(String messageId) {
		super(messageId);
	}
}
