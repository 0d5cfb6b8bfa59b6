/*
 * The checked ITIMException of policy analysis, built from a message id and its tokens. The
 * two-argument form passes a null cause.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.exception.ITIMException;

/**
 * The policy analysis of people and their accounts failed.
 */
public class PolicyAnalysisException extends ITIMException {
	private static final long serialVersionUID = 12161213337301L;

	public PolicyAnalysisException(String messageId, Object[] tokens) {
		super(messageId, tokens, null);
	}

	public PolicyAnalysisException(String messageId, Object[] tokens, Throwable cause) {
		super(messageId, tokens, cause);
	}
}
