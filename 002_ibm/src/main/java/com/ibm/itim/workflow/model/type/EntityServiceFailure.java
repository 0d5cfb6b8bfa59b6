package com.ibm.itim.workflow.model.type;

/**
 * The store of the workflow entities failed (the database could not be reached or refused a
 * statement).
 */
public class EntityServiceFailure extends EntityFailure {
	public EntityServiceFailure(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public EntityServiceFailure(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** A failure of the store, with the message of the given exception as its token. */
	public static EntityServiceFailure wrapEntityServiceFailure(Exception e) {
		// The tokens are the exception's class name and its message, and the message may be null.
		return new EntityServiceFailure("com.ibm.itim.workflow.EntityServiceFailure",
				new Object[] {e.getClass().getName(), e.getMessage()}, e);
	}
}
