/*
 * Unchecked exception that keeps an ITIMException, built without a cause, for its message id,
 * tokens and localized message, while the cause itself sits on this exception.
 */
package com.ibm.itim.exception;

import java.util.Locale;

/**
 * The unchecked counterpart of {@link ITIMException}: a message id, its tokens and a cause.
 */
public class ITIMRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ITIMException message;

	public ITIMRuntimeException(String messageId) {
		this(messageId, null, null);
	}

	public ITIMRuntimeException(String messageId, Throwable cause) {
		this(messageId, null, cause);
	}

	public ITIMRuntimeException(String messageId, Object[] tokens, Throwable cause) {
		// Before the cause is kept, every NamingException in its chain drops its resolved object.
		super(messageId, ITIMException.withoutContext(cause));
		message = new ITIMException(messageId, tokens, null);
	}

	public String getMessageId() {
		return message.getMessageId();
	}

	public Object[] getTokens() {
		return message.getTokens();
	}

	public String getMessage(Locale locale) {
		return message.getMessage(locale);
	}
}
