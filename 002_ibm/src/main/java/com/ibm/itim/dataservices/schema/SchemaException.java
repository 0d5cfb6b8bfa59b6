package com.ibm.itim.dataservices.schema;

/**
 * The directory schema could not be read or does not hold what was asked; the message is a
 * message key, the tokens fill it.
 */
public class SchemaException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Object[] tokens;

	public SchemaException(String messageId) {
		// No tokens is an empty array, not null.
		this(messageId, new Object[0]);
	}

	public SchemaException(String messageId, Object[] tokens) {
		super(messageId);
		this.tokens = tokens;
	}

	public SchemaException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, cause);
		this.tokens = tokens;
	}

	public String getMessageId() {
		// The exception message is the message id.
		return getMessage();
	}

	public Object[] getTokens() {
		return tokens;
	}
}
