package com.ibm.itim.xttl.exception;

import com.ibm.itim.exception.ITIMException;

/**
 * A template could not be executed: a message id with its tokens, and the cause.
 */
public class TemplateExecuteException extends ITIMException {

	/**
	 * For a failure with no underlying exception: the cause passed on is null.
	 */
	public TemplateExecuteException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public TemplateExecuteException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
