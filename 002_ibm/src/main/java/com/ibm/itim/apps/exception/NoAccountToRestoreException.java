/*
 * Signals as an ApplicationException that a restore found no account; the five constructors
 * forward message id, tokens and cause to ApplicationException unchanged, the single-token form
 * first wrapping the token in a one-element Object array so it fills the message.
 */
package com.ibm.itim.apps.exception;

import com.ibm.itim.apps.ApplicationException;

/**
 * A restore was asked for where no account is left to restore.
 */
public class NoAccountToRestoreException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public NoAccountToRestoreException(String messageId) {
		super(messageId);
	}

	public NoAccountToRestoreException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public NoAccountToRestoreException(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public NoAccountToRestoreException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public NoAccountToRestoreException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
