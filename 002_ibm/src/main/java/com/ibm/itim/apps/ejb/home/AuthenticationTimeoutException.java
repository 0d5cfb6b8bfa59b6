package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.apps.ApplicationException;

/**
 * An authentication object is older than the server lets one live.
 */
public class AuthenticationTimeoutException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public AuthenticationTimeoutException(String messageId) {
		super(messageId);
	}

	/**
	 * The tokens fill in the message of messageId, and the cause is the failure behind the
	 * timeout.
	 */
	public AuthenticationTimeoutException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
