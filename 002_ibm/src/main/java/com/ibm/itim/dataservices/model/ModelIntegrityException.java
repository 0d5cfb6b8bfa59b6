package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.XMLExceptionUtil;

/**
 * The entries read from the directory do not hold together (a broken reference, a missing profile).
 */
public class ModelIntegrityException extends ModelException {
	private static final long serialVersionUID = 1L;

	public ModelIntegrityException(String messageId) {
		super(messageId);
	}

	public ModelIntegrityException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ModelIntegrityException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ModelIntegrityException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// Only id and tokens go into the XML. DirectoryObjectEntity.getEntity throws this with a
		// null cause when no constructor fits.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
