package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.XMLExceptionUtil;

/**
 * The directory (or the database behind the model) could not be reached or failed to answer.
 */
public class ModelCommunicationException extends ModelException {
	private static final long serialVersionUID = 1L;

	public ModelCommunicationException(String messageId) {
		super(messageId);
	}

	public ModelCommunicationException(String messageId, Object[] tokens) {
		// Same as the three-argument form with no cause.
		super(messageId, tokens, null);
	}

	public ModelCommunicationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ModelCommunicationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// DuplicateEntryException extends this class, so a catch here takes duplicates too. Only
		// id and tokens go into the XML.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
