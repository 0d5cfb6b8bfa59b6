package com.ibm.itim.dataservices.model;

import com.ibm.itim.util.XMLExceptionUtil;

/**
 * An entry asked for is not in the directory.
 */
public class ObjectNotFoundException extends ModelException {
	private static final long serialVersionUID = 1L;

	public ObjectNotFoundException(String messageId) {
		super(messageId);
	}

	public ObjectNotFoundException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public ObjectNotFoundException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	public ObjectNotFoundException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String toXML() {
		// Also thrown for a missing profile (DirectoryObjectEntity.getProfile) and a missing
		// schema entry (ObjectProfile), not only for missing entries.
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
