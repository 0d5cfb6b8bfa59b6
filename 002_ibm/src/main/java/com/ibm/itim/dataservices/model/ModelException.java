package com.ibm.itim.dataservices.model;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * An error of the directory data model.
 */
public class ModelException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public ModelException(String messageId) {
		super(messageId);
	}

	public ModelException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ModelException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ModelException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// Base of the communication, integrity and not-found errors; their toXML, like this one,
		// writes only id and tokens, never the cause.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
