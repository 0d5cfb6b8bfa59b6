package com.ibm.itim.workflow.definition;

/**
 * A process definition whose XML does not have the form of a definition.
 */
public class InvalidDefinitionFormat extends WorkflowDefinitionException {
	/**
	 * The message id is a message key and the tokens fill it in; callers pass null tokens where
	 * the message has none.
	 */
	public InvalidDefinitionFormat(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	public InvalidDefinitionFormat(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
