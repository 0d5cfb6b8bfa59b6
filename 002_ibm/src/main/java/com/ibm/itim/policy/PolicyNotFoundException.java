package com.ibm.itim.policy;

import com.ibm.itim.exception.ITIMException;

/**
 * No policy applies where one is needed.
 */
public class PolicyNotFoundException extends ITIMException {
	private static final long serialVersionUID = 9637291020516L;

	/**
	 * Takes a message id, its tokens and the cause, like the other policy exceptions.
	 */
	public PolicyNotFoundException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
