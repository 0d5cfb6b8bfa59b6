package com.ibm.itim.apps.util;

import com.ibm.itim.apps.exception.AppProcessingException;

/**
 * Makes the application exceptions the beans and servlets throw from a message id and its token.
 */
public class ExceptionHandler {

	/** The exception of that message id, with no tokens. */
	public static AppProcessingException generateAppException(String messageId) {
		// Creates the exception without throwing it; the caller throws what it gets back.
		return new AppProcessingException(messageId);
	}

	/** The exception of that message id, its message filled with the one token. */
	public static AppProcessingException generateAppException(String messageId, String token) {
		return new AppProcessingException(messageId, token);
	}
}
