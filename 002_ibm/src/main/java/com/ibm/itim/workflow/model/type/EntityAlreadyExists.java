package com.ibm.itim.workflow.model.type;

/**
 * A workflow entity stored a second time under the same key.
 */
public class EntityAlreadyExists extends EntityFailure {
	/**
	 * The message id and tokens pass unchanged to EntityFailure.
	 */
	public EntityAlreadyExists(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}
}
