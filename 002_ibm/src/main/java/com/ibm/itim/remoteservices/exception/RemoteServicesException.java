package com.ibm.itim.remoteservices.exception;

import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * A request to a remote service (agent, event, reconciliation) failed: a message id with its
 * tokens and, where there is one, the cause.
 */
public class RemoteServicesException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public RemoteServicesException(String messageId) {
		super(messageId);
	}

	public RemoteServicesException(String messageId, Exception cause) {
		super(messageId, cause);
	}

	public RemoteServicesException(String messageId, Object[] tokens) {
		// Same as the form with a cause, with the cause left null.
		super(messageId, tokens, null);
	}

	public RemoteServicesException(String messageId, Object[] tokens, Exception cause) {
		super(messageId, tokens, cause);
	}

	/** A schema lookup failed: its message id and tokens are kept. */
	public RemoteServicesException(SchemaException cause) {
		// The schema exception is also kept as the cause.
		super(cause.getMessageId(), cause.getTokens(), cause);
	}

	/** The message as XML, as {@link XMLExceptionUtil#toXML(String, Object[])} writes it. */
	public String getXMLFormattedMessage() {
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
