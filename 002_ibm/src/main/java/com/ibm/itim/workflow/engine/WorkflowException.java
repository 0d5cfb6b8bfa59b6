package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;

/**
 * A process could not be started or driven on: the message id and tokens of the failure.
 */
public class WorkflowException extends ITIMException {

	/**
	 * Passes the message id, its tokens and the cause on unchanged.
	 */
	public WorkflowException(final String messageId, final Object[] tokens, final Throwable cause) {
		super(messageId, tokens, cause);
	}
}
