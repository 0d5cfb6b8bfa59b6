package com.ibm.itim.policy;

import com.ibm.itim.exception.ITIMException;

/**
 * A policy could not be evaluated: the message id and tokens tell why.
 */
public class PolicyAuthorityException extends ITIMException {
	private static final long serialVersionUID = 26750662124722L;

	/**
	 * The policy authorities throw this with LOOKUP_ERROR or EVALUATION_ERROR, with the DN of the
	 * entry in question as token.
	 */
	public PolicyAuthorityException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
