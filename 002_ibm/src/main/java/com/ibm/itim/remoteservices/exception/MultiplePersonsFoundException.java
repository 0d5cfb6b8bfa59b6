package com.ibm.itim.remoteservices.exception;

import com.ibm.itim.dataservices.model.ModelCommunicationException;

/**
 * More than one person matched where the request names one.
 */
public class MultiplePersonsFoundException extends ModelCommunicationException {
	private static final long serialVersionUID = 1L;

	/**
	 * Either form carries a message id. The tokens, when given, are passed along with it.
	 */
	public MultiplePersonsFoundException(String messageId) {
		super(messageId);
	}

	public MultiplePersonsFoundException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}
}
