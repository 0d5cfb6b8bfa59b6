package com.ibm.itim.workflowextensions;

import com.ibm.itim.exception.ITIMException;

/**
 * A workflow extension (an application activity) failed: a message id with its tokens.
 */
public class WorkflowExtensionException extends ITIMException {

	/**
	 * For a failure with no underlying exception: the cause passed on is null.
	 */
	public WorkflowExtensionException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public WorkflowExtensionException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
