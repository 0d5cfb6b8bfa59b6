package com.ibm.itim.fesiextensions;

import FESI.jslib.JSException;

/**
 * A script error raised by an extension: a message id from the message bundle with its tokens, so
 * the evaluator can report it in the caller's locale.
 */
public class CustomJSException extends JSException {

	private final String messageId;
	private final Object[] tokens;

	public CustomJSException(String messageId, Object[] tokens) {
		// The script error's message is the message id.
		super(messageId);
		this.messageId = messageId;
		this.tokens = tokens;
	}

	public CustomJSException(String messageId, Throwable cause) {
		super(messageId, cause);
		this.messageId = messageId;
		// A cause with no tokens gets an empty array, not null.
		this.tokens = new Object[0];
	}

	public String getMessageId() {
		return messageId;
	}

	public Object[] getTokens() {
		return tokens;
	}
}
