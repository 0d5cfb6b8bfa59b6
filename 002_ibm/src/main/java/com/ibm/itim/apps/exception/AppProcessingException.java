package com.ibm.itim.apps.exception;

import com.ibm.itim.exception.ITIMException;

/**
 * An error while the server processes an application request: a message id of the message
 * bundle, the tokens that fill the message and an optional cause.
 */
public class AppProcessingException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public AppProcessingException(String messageId) {
		super(messageId);
	}

	public AppProcessingException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public AppProcessingException(String messageId, String token) {
		// The single token becomes a one-element token array, with no cause.
		super(messageId, new Object[] { token }, null);
	}

	public AppProcessingException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public AppProcessingException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message id, by which callers tell one error from another. */
	public String getErrorCode() {
		// Returns the message id unchanged, so two errors with the same id give the same code
		// whatever their tokens.
		return getMessageId();
	}
}
