package com.ibm.itim.dataservices.model;

import java.io.Serializable;

/**
 * How complete the results of a search are: {@link #OK} all of them, {@link #PARTIAL} some were
 * lost (e.g. a referral failed), {@link #SIZE_LIMIT_EXCEEDED} the search hit its size limit;
 * with the exception that says why.
 */
public class SearchResultsStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int OK = 0;
	public static final int PARTIAL = 1;
	public static final int SIZE_LIMIT_EXCEEDED = 2;

	private int statusCode;
	private PartialResultsException exception;

	public SearchResultsStatus() {
		// A new status means all results came, with no exception.
		this(OK, null);
	}

	public SearchResultsStatus(int statusCode, PartialResultsException exception) {
		this.statusCode = statusCode;
		this.exception = exception;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		// Not checked against the three codes.
		this.statusCode = statusCode;
	}

	public PartialResultsException getException() {
		return exception;
	}

	public void setException(PartialResultsException exception) {
		this.exception = exception;
	}

	/** The message id that tells the user of an incomplete result; null when all results came. */
	public String getStatusKey() {
		// OK gives null even when an exception is set.
		if (statusCode == OK)
			return null;
		// The exception's message id takes precedence over the code.
		if (exception != null && exception.getMessageId() != null)
			return exception.getMessageId();
		// Without such an id the code decides; PARTIAL, or any code other than the three, gives
		// the unspecified key.
		return statusCode == SIZE_LIMIT_EXCEEDED ? "com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED"
				: "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR";
	}
}
