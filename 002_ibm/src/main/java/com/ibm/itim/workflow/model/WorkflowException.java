package com.ibm.itim.workflow.model;

import com.ibm.itim.exception.ITIMException;

/**
 * A request to the workflow model that failed: a message id and its tokens.
 */
public class WorkflowException extends ITIMException {
	public WorkflowException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/**
	 * This form has no cause.
	 */
	public WorkflowException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}
}
