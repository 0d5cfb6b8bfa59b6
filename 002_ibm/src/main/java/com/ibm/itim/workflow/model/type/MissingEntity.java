package com.ibm.itim.workflow.model.type;

/**
 * A workflow entity that is not in the store.
 */
public class MissingEntity extends EntityFailure {
	public MissingEntity(String messageId, Object[] tokens) {
		// The message id and tokens pass unchanged to EntityFailure.
		super(messageId, tokens);
	}
}
