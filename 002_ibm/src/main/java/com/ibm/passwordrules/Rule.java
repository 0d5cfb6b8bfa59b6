package com.ibm.passwordrules;

import java.io.Serializable;

/**
 * A password rule. A rule checks a password value, constrains the characters a
 * {@link PasswordGenerator} may use, and joins with another rule of a rule set
 * into the rule that holds both.
 */
public abstract class Rule implements Serializable {
	/**
	 * Fixed, so rules serialized by one build of this class can still be read after compatible
	 * changes to it.
	 */
	private static final long serialVersionUID = 4503727468377212481L;

	/**
	 * Checks a password value.
	 * @return true when the value keeps this rule
	 * @throws InvalidPasswordException naming this rule and the reason when it does not
	 */
	public abstract boolean validate(String value, ValidationInfo passwordInfo)
		throws InvalidPasswordException;

	/**
	 * Narrows the characters the generator may use so that its passwords can keep this rule.
	 */
	public abstract void constrain(PasswordGenerator ctx);

	/**
	 * Joins another rule into this one.
	 * @return true when this rule now also stands for the other one (the other is dropped);
	 *  false when both rules stay
	 * @throws IncompatibleRulesException when no password can keep both rules
	 */
	public abstract boolean join(Rule otherRule) throws IncompatibleRulesException;
}
