/*
 * Checks that a password's first character is in a fixed list, hands that list to the password
 * generator, and merges or cross-checks itself with other lexical rules. Two StartsWithChar rules
 * merge into one that holds their common characters. A RestrictedTo or MayNotContain rule is only
 * checked for a conflict, and both rules stay in force.
 */
package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

import java.util.Set;

/**
 * This rule requires a password to begin with one of the characters of its list.
 */
public class StartsWithChar extends LexicalRule {
	private static final long serialVersionUID = -3092775437962461862L;
	public static final String INVALID_FIRST_CHARACTER
		= "com.ibm.passwordrules.StartsWithChar.INVALID_FIRST_CHARACTER";
	public static final String INCOMPATIBLE_STARTS_WITH_RESTRICTIONS
		= "com.ibm.passwordrules.StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS";
	/**
	 * Replaced by join when another StartsWithChar is merged in, so it can shrink after
	 * construction.
	 */
	private char[] charList = null;

	public StartsWithChar(char[] charList) {
		// Keeps the given array itself, so later changes to that array change the rule.
		this.charList = charList;
	}

	public StartsWithChar(String chars) {
		// A null string throws NullPointerException here.
		this.charList = chars.toCharArray();
	}

	public char[] getCharList() {
		return charList;
	}

	public boolean validate(String value, ValidationInfo passwordInfo)
		throws InvalidPasswordException {
		// An empty password fails, since it has no first character; otherwise only its first
		// character is looked up in the list.
		if (value.length() == 0 || new String(charList).indexOf(value.charAt(0)) == -1) {
			throw new InvalidPasswordException(this, INVALID_FIRST_CHARACTER);
		}
		return true;
	}

	public void constrain(PasswordGenerator ctx) {
		// Passes the current list, so a constraint applied after a join uses the merged
		// characters.
		ctx.setCharListAt(charList, 0, 1);
	}

	public boolean join(Rule otherRule) throws IncompatibleRulesException {
		if (otherRule instanceof StartsWithChar) {
			char[] intersectList
				= intersection(charList, ((StartsWithChar)otherRule).getCharList());
			// No character can begin a password that satisfies both rules, so the pair cannot be
			// combined.
			if (intersectList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
			}
			charList = intersectList;
			// This is the only branch that returns true: this rule now carries the other rule's
			// restriction as well. Every other branch returns false.
			return true;
		}
		else if (otherRule instanceof RestrictedTo) {
			// The first character must also be allowed by the RestrictedTo list, so the two lists
			// need at least one character in common.
			if (intersection(charList, ((RestrictedTo)otherRule).getCharList()).length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof MayNotContain) {
			Set invalid = makeSet(((MayNotContain)otherRule).getCharList());
			// Fails only when every allowed first character is forbidden; one character outside
			// the forbidden set keeps the rules compatible.
			if (invalid.containsAll(makeSet(charList))) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
			}
		}
		return false;
	}
}
