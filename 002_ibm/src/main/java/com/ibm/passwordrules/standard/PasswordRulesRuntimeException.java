package com.ibm.passwordrules.standard;

/**
 * A rule that cannot be applied at all (e.g. a minimum length above the largest one allowed).
 */
public class PasswordRulesRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 6011947046155417312L;
	public PasswordRulesRuntimeException(String messageId, Object[] tokens) {
		// The tokens are appended as a list, e.g. "id [5, 3]". Null tokens give the message id
		// alone.
		super(messageId + (tokens == null ? "" : " " + java.util.Arrays.asList(tokens)));
	}
}
