package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;

/**
 * Work that the engine hands on to be done apart from the caller (aborting a process, running the
 * next activities) could not be started.
 */
public class AsyncProcessingFailure extends ITIMException {

	/**
	 * The message id and tokens describe the failure, and the cause holds the underlying error.
	 */
	public AsyncProcessingFailure(final String messageId, final Object[] tokens, final Throwable cause) {
		super(messageId, tokens, cause);
	}
}
