package com.ibm.itim.workflow.model.type;

import com.ibm.itim.exception.ITIMException;

/**
 * A workflow entity that could not be stored, found or read: a message id and its tokens.
 */
public class EntityFailure extends ITIMException {
	public EntityFailure(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public EntityFailure(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** A failure of the store, carrying the given exception as its cause. */
	public static EntityServiceFailure wrapException(Exception e) {
		// This is the same as EntityServiceFailure.wrapEntityServiceFailure. The exception becomes
		// the cause, and its class name and message become the tokens.
		return EntityServiceFailure.wrapEntityServiceFailure(e);
	}
}
