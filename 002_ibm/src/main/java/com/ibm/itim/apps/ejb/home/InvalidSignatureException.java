package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.apps.ApplicationException;

/**
 * The signature of an authentication object does not match its content: it was not signed here, or was changed since.
 */
public class InvalidSignatureException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public InvalidSignatureException(String messageId) {
		super(messageId);
	}

	/**
	 * The signer passes the user id as the one token, or null where the object itself is null.
	 */
	public InvalidSignatureException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
