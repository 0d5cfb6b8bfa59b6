package com.ibm.itim.xttl.exception;

import com.ibm.itim.exception.ITIMException;

/**
 * A template could not be parsed: a message id with its tokens, and the cause.
 */
public class TemplateParseException extends ITIMException {

	/**
	 * For a failure with no underlying exception: the cause passed on is null.
	 */
	public TemplateParseException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public TemplateParseException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
