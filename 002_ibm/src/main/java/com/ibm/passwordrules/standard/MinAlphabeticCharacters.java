package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

/**
 *  This rule may be used to require password values to have
 *   a minimum number of alphabetic characters
 */
public class MinAlphabeticCharacters extends LexicalRule 
{
    private static final long serialVersionUID = 154253636436601045L;

    private int min = 0;

    public static final String INSUFFICIENT_ALPHA_CHARS 
		= "com.ibm.passwordrules.MinAlphabeticCharacters.INSUFFICIENT_ALPHA_CHARS";

    /**
     *  Constructs a new instance of this rule
     * 
     * @param min the minimum number of alphabetic characters a password
     *  must contain.
     */
    public MinAlphabeticCharacters(int min) {
        this.min = min;
    }

    /**
     * @return the minimum number of alphabetic characters a password must contain
     */
    public int getMin() { return min; }

    /**
     * @see com.ibm.passwordrules.Rule#constrain
     */
    public void constrain(PasswordGenerator ctx) {
		// no constraint because alpha chars are allowed (no other impact)
    }

    /*
     * @see com.ibm.passwordrules.RuleValidator#validate
     */
    public boolean validate(String value, ValidationInfo passwordInfo)
        throws InvalidPasswordException {

        // A shortcut: a value shorter than min can never hold min letters.
        if (value.length() < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
        }

        char[] valueChars = value.toCharArray();

        int numAlpha = 0;
        for (int i=0; i < valueChars.length; i++) {
            // Character.isLetter counts non-ASCII letters too, so accented or other-script letters
            // count toward min.
            if (Character.isLetter(valueChars[i])) {
                numAlpha++;
            }
        }

        if (numAlpha < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
        }

        return true;
    }

    /*
     * @see com.ibm.passwordrules.Rule#join
     */
    public boolean join(Rule otherRule) throws IncompatibleRulesException {
        if (otherRule instanceof MinAlphabeticCharacters) {
            int newMin = ((MinAlphabeticCharacters)otherRule).getMin();
            // Joining two alphabetic minimums keeps the larger one. For 2 and 3, the result
            // requires 3.
            min = Math.max(min, newMin);
            return true;
        } else if (otherRule instanceof LengthConstraint) {
            int maxLength = ((LengthConstraint)otherRule).getMax();
            // A max of -1 means no length limit, so it never conflicts. A max of 4 against a min
            // of 5 can never be satisfied.
            if (maxLength != -1 && maxLength < min) {
                throw new IncompatibleRulesException(this, otherRule, 
                    LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
            }
        }
        return false;
    }
}
