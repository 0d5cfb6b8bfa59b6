package com.ibm.itim.workflow.definition;

import com.ibm.itim.exception.ITIMException;

/**
 * A workflow definition that cannot be found, read or used: a message id and its tokens.
 */
public class WorkflowDefinitionException extends ITIMException {
	/**
	 * Has no cause.
	 */
	public WorkflowDefinitionException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public WorkflowDefinitionException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
