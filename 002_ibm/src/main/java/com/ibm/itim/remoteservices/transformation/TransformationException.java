package com.ibm.itim.remoteservices.transformation;

import com.ibm.itim.exception.ITIMException;

/**
 * The transformation of a request for a service could not be set up or applied.
 */
public class TransformationException extends ITIMException {
	private static final long serialVersionUID = 1L;

	/**
	 * The id names a message, as FILE_NOT_FOUND does in MessageTransformerLocator.
	 */
	public TransformationException(String messageId) {
		super(messageId);
	}

	public TransformationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}
}
