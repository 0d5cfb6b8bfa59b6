/*
 * Limits passwords to a fixed list of allowed characters. constrain passes the list to the
 * generator, validate rejects any character outside it, and join checks this rule against other
 * character rules. Only a join with another RestrictedTo changes state, narrowing charList in
 * place. Joins with MustContain, MayNotContain and StartsWithChar only check compatibility and
 * leave charList unchanged.
 */
package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

import java.util.Set;

public class RestrictedTo extends LexicalRule {
    private static final long serialVersionUID = 5920202707143327898L;

    public static final String INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS
		= "com.ibm.passwordrules.RestrictedTo.INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS";
	public static final String MustContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS
		= MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS;
	public static final String MayNotContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS
		= MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS;
	public static final String INCOMPATIBLE_STARTS_WITH_RESTRICTIONS
		= "com.ibm.passwordrules.StartsWithChar.INCOMPATIBLE_STARTS_WITH_RESTRICTIONS";
	public static final String INVALID_CHARACTERS_FOUND
		= "com.ibm.passwordrules.RestrictedTo.INVALID_CHARACTERS_FOUND";
	private char[] charList = null;

    /**
     *  Construct an instance of the RestrictedTo rule.
     *
     * @param charList a list of characters that may appear in a password
     */
    public RestrictedTo(char[] charList) { this.charList = charList; }

    /**
     *  Construct an instance of the RestrictedTo rule.
     *
     * @param chars a list of characters that may appear in a password
     */
    public RestrictedTo(String chars) { this.charList = chars.toCharArray(); }

	/**
	 * @see com.ibm.passwordrules.Rule#constrain
	 */
	public void constrain(PasswordGenerator ctx) {
		// The range 0 to Integer.MAX_VALUE is meant to cover every position a generated password
		// can have.
		ctx.setCharListAt(charList, 0, Integer.MAX_VALUE);
	}

    /*
     * @see com.ibm.passwordrules.RuleValidator#validate
     */
    public boolean validate(String value, ValidationInfo passwordInfo) 
		throws InvalidPasswordException 
	{
        // The String is built once so each password character is a single indexOf lookup. An empty
        // value passes, and an empty charList rejects any non-empty value. Example: with charList
        // "ab" and value "abc", 'c' is not found, so the method throws INVALID_CHARACTERS_FOUND.
        String chars = new String(charList);
        for (int i=0; i < value.length(); i++) {
            if (-1 == chars.indexOf(value.charAt(i))) {
                throw new InvalidPasswordException(this, INVALID_CHARACTERS_FOUND);
            }
        }
        return true;
    }

    public char[] getCharList() { return charList; }
    
    public void setCharList( char[] charList ) 
	{ this.charList = charList; }

	/**
	 * @see com.ibm.passwordrules.Rule#join(Rule)
	 */
	public boolean join(Rule otherRule) throws IncompatibleRulesException {
		// Two RestrictedTo rules merge into their intersection: joining "abc" with "bcd" leaves b
		// and c. A null or empty intersection means no password could satisfy both rules, so the
		// method throws before charList is replaced.
		if (otherRule instanceof RestrictedTo) {
			char[] intersectList 
				= intersection(charList, ((RestrictedTo)otherRule).getCharList());
			if (intersectList == null || intersectList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_RESTRICTED_TO_RESTRICTIONS);
			}
			charList = intersectList;
			return true;
		}
		else if (otherRule instanceof MustContain) {
			// At least one required character must also be allowed here. Otherwise the pair is
			// rejected; when it is compatible, nothing is merged.
			char[] intersectList 
				= intersection(charList, ((MustContain)otherRule).getCharList());
			if (intersectList == null || intersectList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					MustContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof MayNotContain) {
			// The pair is incompatible when every allowed character is also forbidden, for example
			// allowed "ab" with forbidden "abc".
			Set invalid = makeSet(((MayNotContain)otherRule).getCharList());
			Set allowed = makeSet(charList);
			if (invalid.containsAll(allowed)) {
				throw new IncompatibleRulesException(this, otherRule,
					MayNotContain_INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof StartsWithChar) {
			// At least one of the permitted first characters must also be in this allowed list.
			char[] intersectList 
				= intersection(charList, ((StartsWithChar)otherRule).getCharList());
			if (intersectList == null || intersectList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_STARTS_WITH_RESTRICTIONS);
			}
		}

		// Returning false tells the caller the rules were not merged, and this also covers rule
		// types not handled above.
		return false;
	}
	
	
}
