package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.exception.ITIMException;

/** Why the analysis of an account failed: a type, a message, and the exception behind it. */
public class AnalysisError extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int GENERAL = 0;
	public static final int ENTITY = 1;
	public static final int SCRIPT = 2;

	private int errorType = GENERAL;
	private String errorMessage;
	private Exception exception;

	public AnalysisError() {
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		// An explicit message wins, then the exception's message. Null if neither is set.
		return errorMessage != null ? errorMessage : exception == null ? null : exception.getMessage();
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/** The exception behind the error (one of another kind comes wrapped in an ITIMException). */
	public ITIMException getException() {
		if (exception == null || exception instanceof ITIMException)
			return (ITIMException) exception;
		// Wraps in a new ITIMException on every call. A missing message becomes "null".
		return new ITIMException(String.valueOf(exception.getMessage()), exception);
	}

	public void setException(Exception exception) {
		this.exception = exception;
		// Only the first exception becomes the cause, since initCause may be called once. A later
		// one replaces only the stored exception.
		if (exception != null)
			initCauseOnce(exception);
	}

	private void initCauseOnce(Exception cause) {
		if (getCause() == null)
			initCause(cause);
	}

	public String getMessage() {
		// Logging and getLocalizedMessage show the same text as getErrorMessage.
		return getErrorMessage();
	}

	public String toString() {
		return "error " + errorType + ": " + getErrorMessage();
	}
}
