package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.apps.ApplicationException;

/**
 * The signature of an authentication object could not be checked.
 */
public class UnableToVerifyException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public UnableToVerifyException(String messageId) {
		super(messageId);
	}

	/**
	 * The signer passes the user id as the one token and the underlying failure as cause.
	 */
	public UnableToVerifyException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
