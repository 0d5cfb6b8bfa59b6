package com.ibm.itim.workflow.query;

import com.ibm.itim.exception.ITIMException;

/**
 * A workflow query that could not be run: a message id and its tokens.
 */
public class InvalidQueryException extends ITIMException {
	public InvalidQueryException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/**
	 * Without a cause; the same as passing null to the other constructor.
	 */
	public InvalidQueryException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}
}
