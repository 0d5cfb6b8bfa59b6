package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

import java.util.HashSet;

/**
 *  This rule may be used to require password values to contain a minimum
 *   number of distinct characters
 */
public class MinDistinctCharacters extends LexicalRule 
{
    private static final long serialVersionUID = 7124662810783002434L;
    private int min = 0;

    public static final String INSUFFICIENT_UNIQUE_CHARS
		= "com.ibm.passwordrules.MinDistinctCharacters.INSUFFICIENT_UNIQUE_CHARS";
	
    /**
     * Construct a new instance of this rule for the required 
     *  distinct count.
     *  
     * @param min the minimum number of distinct characters in any generated password
     * 
     */
    public MinDistinctCharacters(int min) {
        this.min = min;
    }
 
	/**
	 * @return The minimum number of distinct characters required in any generated password
	 */
    public int getMin() { return min; }

    /**
     * @see com.ibm.passwordrules.Rule#constrain
     */
    public void constrain(PasswordGenerator ctx) {
		// no constraint on Distinct chars by generator
    }

    public boolean validate(String value, ValidationInfo passwordInfo)
        throws InvalidPasswordException {
        // Rejects early: a value shorter than min cannot have min distinct characters.
        if (value.length() < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
        }

        HashSet charsFound = new HashSet();
        int numUnique = 0;

        char[] valueChars = value.toCharArray();

        // Counts characters by exact char value, so 'a' and 'A' are distinct, and each half of a
        // surrogate pair counts separately.
        for (int i=0; i < valueChars.length; i++) {
            final Character c = new Character(valueChars[i]);
            if (!charsFound.contains(c)) {
                numUnique++;
                charsFound.add(c);
            }
        }

        if (numUnique < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
        }
        return true;
    }

    public boolean join(Rule otherRule) throws IncompatibleRulesException {
        if (otherRule instanceof MinDistinctCharacters) {
            int newMin = ((MinDistinctCharacters)otherRule).getMin();
            // The larger distinct-count minimum wins. For 3 and 5, every password needs 5 distinct
            // characters.
            min = Math.max(min, newMin);
            return true;
        } else if (otherRule instanceof LengthConstraint) {
            int maxLength = ((LengthConstraint)otherRule).getMax();
            // A max of -1 means no length limit. Otherwise, max must be at least the distinct
            // count, e.g. max 4 with min 6 fails.
            if (maxLength != -1 && maxLength < min) {
                throw new IncompatibleRulesException(this, otherRule, 
                    LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
            }
        }
        return false;
    }
}
