package com.ibm.passwordrules;

import com.ibm.itim.exception.ITIMException;

/**
 * A password value does not keep a rule; the message id tells why.
 */
public class InvalidPasswordException extends ITIMException {
	private static final long serialVersionUID = 2321442709934018125L;
	public InvalidPasswordException(Rule rule, String messageId) {
		// The only token is the class name of the rule that the password breaks.
		super(messageId, new Object[] { rule.getClass().getName() }, null);
	}
}
