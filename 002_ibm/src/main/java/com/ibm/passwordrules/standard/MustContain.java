package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

import java.util.Set;

/**
 * This rule may be used to requiring password values to contain particular
 *   characters. The required characters are specified when this rule is 
 *   initialized.
 */
public class MustContain extends LexicalRule
{
	private static final long serialVersionUID = -8020627821513870663L;
    public static final String NO_REQUIRED_CHARACTERS_FOUND 
		= "com.ibm.passwordrules.MustContain.NO_REQUIRED_CHARACTERS_FOUND";
	public static final String INCOMPATIBLE_CHARACTER_RESTRICTIONS
		= "com.ibm.passwordrules.MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";
	private char[] charList = null;

    /**
     *  Construct an instance of this rule that requires result passwords
     *   to contain at least one of the characters provided in the list.
     *
     * @param charList a list of characters. Each given password result
     *  will contain one of these characters.
     */
    public MustContain(char[] charList) {
        this.charList = charList;
    }
    /**
     *  Construct an instance of this rule that requires result passwords
     *   to contain at least one of the characters provided in the list.
     *
     * @param charList a list of characters. Each given password result
     *  will contain one of these characters.
     */
    public MustContain(String charList) {
        // A null String throws NullPointerException here.
        this.charList = charList.toCharArray();
    }
    /**
     * Get the list of characters that will be required by this rule
     *  when constructing password results.
     *
     * @return the list of characters. At least one will appear in each
     *  password.
     */
    public char[] getCharList() { return charList; }
    
    /**
    * Set the list of characters that will be required by this rule
    *  when constructing password results.
    *
    * @param charList list of characters. At least one will appear in each
    *  password.
    */
    public void setCharList( char[] charList )
    { this.charList = charList; }

    /*
     * @see com.ibm.passwordrules.RuleValidator#validate
     */
    public boolean validate(String value, ValidationInfo passwordInfo) 
		throws InvalidPasswordException 
	{
        boolean foundOne = false;
        // At least one listed character is enough. An empty list always fails with
        // NO_REQUIRED_CHARACTERS_FOUND.
        for (int i=0; i < charList.length; i++) {
            if (-1 != value.indexOf(charList[i])) {
                foundOne = true;
                break;
            }
        }
        if (!foundOne) {
            throw new InvalidPasswordException(this, NO_REQUIRED_CHARACTERS_FOUND);
        }
        return foundOne;        
    }

	/**
	 * @see com.ibm.passwordrules.Rule#constrain(PasswordGenerator)
	 */
	public void constrain(PasswordGenerator ctx) {
        ctx.addChars(charList);
	}

	/**
	 * @see com.ibm.passwordrules.Rule#join(Rule)
	 */
	public boolean join(Rule otherRule) throws IncompatibleRulesException {
		if (otherRule instanceof MustContain) {
			// Joining narrows to the shared required characters. For "ab" and "bc", only 'b' still
			// meets both rules.
			char[] intersectionList 
				= intersection(charList, ((MustContain)otherRule).getCharList());
			if (intersectionList == null || intersectionList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}

			charList = intersectionList;
			return true;
		}
		else if (otherRule instanceof MayNotContain) {
			Set invalid = makeSet(((MayNotContain)otherRule).getCharList());
			Set required = makeSet(charList);
			// It is incompatible only when every required character is forbidden.
			if (invalid.containsAll(required)) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof RestrictedTo) {
			// At least one required character must also be allowed by the restriction; the lists
			// are only checked and left unchanged.
			char[] intersectList 
				= intersection(charList, ((RestrictedTo)otherRule).getCharList());
			if (intersectList == null || intersectList.length == 0) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
		}
		return false;
	}
}
