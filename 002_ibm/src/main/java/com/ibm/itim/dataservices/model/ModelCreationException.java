package com.ibm.itim.dataservices.model;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * An entry could not be created in the directory.
 */
public class ModelCreationException extends ITIMException {
	/**
	 * Extends ITIMException, not ModelException, so a catch of ModelException does not take it.
	 */
	private static final long serialVersionUID = 1L;

	public ModelCreationException(String messageId) {
		super(messageId);
	}

	public ModelCreationException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ModelCreationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ModelCreationException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// Only the message id and tokens go into the XML; the cause is left out.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
