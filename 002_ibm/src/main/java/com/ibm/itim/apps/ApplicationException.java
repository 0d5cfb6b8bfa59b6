package com.ibm.itim.apps;

import com.ibm.itim.exception.ITIMException;

/**
 * The checked exception of the application interface: a message id of the message bundle, the
 * tokens that fill the message and an optional cause.
 */
public class ApplicationException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public ApplicationException(String messageId) {
		super(messageId);
	}

	public ApplicationException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ApplicationException(String messageId, String token) {
		// A single token becomes a one-element array; no cause is kept.
		super(messageId, new Object[] { token }, null);
	}

	public ApplicationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ApplicationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message id, by which callers tell one error from another. */
	public String getErrorCode() {
		// Same value as getMessageId, so callers can compare it with the message-id constants.
		return getMessageId();
	}
}
