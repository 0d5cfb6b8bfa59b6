package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;

/**
 * A password that the password rules that apply to it refuse.
 */
public class InvalidPasswordException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	/** The message of the check that refused the password. */
	public InvalidPasswordException(Object message) {
		// The message is turned into text by String.valueOf and used as the message id; null
		// becomes "null".
		super(String.valueOf(message));
	}

	public InvalidPasswordException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public InvalidPasswordException(String messageId, Throwable cause) {
		super(messageId, cause);
	}
}
