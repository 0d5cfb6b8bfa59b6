package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.XMLExceptionUtil;

/**
 * A search returned only part of its results (a size or time limit, a referral that failed).
 */
public class PartialResultsException extends SearchResultsException {
	private static final long serialVersionUID = 1L;

	public PartialResultsException(String messageId) {
		super(messageId);
	}

	public PartialResultsException(String messageId, Object[] tokens) {
		// Same as the three-argument form with no cause.
		super(messageId, tokens, null);
	}

	public PartialResultsException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public PartialResultsException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// The tokens are those given to the constructor, in their order.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
