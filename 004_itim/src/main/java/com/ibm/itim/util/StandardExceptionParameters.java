package com.ibm.itim.util;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.SystemLog;

/**
 * The message id and tokens by which any exception is reported: those of an ITIM exception as
 * they are, the unexpected-error message with the exception's text for any other.
 */
public class StandardExceptionParameters {
	public static final String UNEXPECTED_ERROR = "com.ibm.itim.util.UNEXPECTED_ERROR";

	private final String messageId;
	private final Object[] tokens;
	private final Throwable exception;

	public StandardExceptionParameters(Throwable exception) {
		this.exception = exception;
		// An ITIM exception without a message id is reported as unexpected, so the id is never
		// null.
		if (exception instanceof ITIMException && ((ITIMException) exception).getMessageId() != null) {
			messageId = ((ITIMException) exception).getMessageId();
			tokens = ((ITIMException) exception).getTokens();
		} else {
			messageId = UNEXPECTED_ERROR;
			// The token is the exception's toString, its class name and message; a null exception
			// gives one null token.
			tokens = new Object[] { exception == null ? null : exception.toString() };
		}
	}

	public String getMessageId() {
		return messageId;
	}

	public Object[] getTokens() {
		return tokens;
	}

	/** The message in the default locale. */
	public String getMessage() {
		// The exception is built only for its message lookup, never thrown.
		return new ITIMException(messageId, tokens, null).getMessage(null);
	}

	public Throwable getException() {
		return exception;
	}

	/** Logs the exception as an error of the given class and method. */
	public static void logException(Object source, String method, Throwable exception) {
		StandardExceptionParameters sep = new StandardExceptionParameters(exception);
		// Logged as "method: message", for example "save: " and the text.
		SystemLog.getInstance().logError(source, method + ": " + sep.getMessage(), exception);
	}
}
