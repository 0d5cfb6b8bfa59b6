package com.ibm.passwordrules;

import com.ibm.itim.exception.ITIMException;

/**
 * Two rules of a rule set cannot both be kept by any password; the message id tells why.
 */
public class IncompatibleRulesException extends ITIMException {
	private static final long serialVersionUID = -4407542279734211130L;

	public IncompatibleRulesException(Rule rule, Rule otherRule, String messageId) {
		// The tokens are the class names of the two rules, in the order given.
		super(messageId, new Object[] { rule.getClass().getName(), otherRule.getClass().getName() },
			null);
	}
}
