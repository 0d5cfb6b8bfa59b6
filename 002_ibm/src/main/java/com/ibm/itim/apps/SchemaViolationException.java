package com.ibm.itim.apps;

import java.util.Collection;

/**
 * The attributes of an entry break the schema of its class.
 */
public class SchemaViolationException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	public SchemaViolationException(String messageId) {
		super(messageId);
	}

	public SchemaViolationException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public SchemaViolationException(String messageId, String token) {
		super(messageId, new Object[] { token });
	}

	public SchemaViolationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public SchemaViolationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The attributes at fault, named in the message as one token. */
	public SchemaViolationException(String messageId, Collection attributes) {
		// The collection becomes one token: "[cn, sn]" for a list of both, "null" for a null
		// collection.
		super(messageId, new Object[] { String.valueOf(attributes) });
	}
}
