package com.ibm.itim.apps.provisioning;

import com.ibm.itim.apps.ApplicationException;

/**
 * The password rules of the policies that govern a set of accounts cannot be combined into rules
 * one password can meet (or no password could be generated from them).
 */
public class PasswordRuleException extends ApplicationException {
	private static final long serialVersionUID = 1L;

	/**
	 * The tokens fill in the message the id names.
	 */
	public PasswordRuleException(String messageId, Object[] tokens) {
		super(messageId, tokens);
	}

	/**
	 * Keeps the cause under the given message id.
	 */
	public PasswordRuleException(String messageId, Throwable cause) {
		super(messageId, cause);
	}
}
