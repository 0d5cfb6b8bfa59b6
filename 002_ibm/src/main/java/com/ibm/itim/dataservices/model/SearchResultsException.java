package com.ibm.itim.dataservices.model;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * The results of a search could not be read.
 */
public class SearchResultsException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public SearchResultsException(String messageId) {
		super(messageId);
	}

	public SearchResultsException(String messageId, Object[] tokens) {
		// Same as the three-argument form with no cause.
		super(messageId, tokens, null);
	}

	public SearchResultsException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public SearchResultsException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// The tokens are those given to the constructor, in their order.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
