package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

/**
 *  This rule may be used to require password values to have minimum number of
 *    numeric or digit characters. The minimum number is specified when this rule
 *    is initialized.
 */
public class MinDigitCharacters extends LexicalRule {
    private static final long serialVersionUID = 1446576913577756280L;

    /** Default value to use for min. 0 means it's not in effect */
    private int min = 0;

    public static final String INSUFFICIENT_DIGIT_CHARS
		= "com.ibm.passwordrules.MinDigitCharacters.INSUFFICIENT_DIGIT_CHARS";

    /**
     *  Construct a new instance of this rule
     *
     * @param min the minimum number of digit characters a password
     *  must contain.
     */
    public MinDigitCharacters(int min) {
        this.min = min;
    }

    /** 
     * Access the minimum number of digit characters required
     *
     * @return the minimum number of digit characters a password must contain
     */
    public int getMin() { return min; }

    /**
     * @see com.ibm.passwordrules.Rule#constrain(PasswordGenerator)
     */
    public void constrain(PasswordGenerator ctx) {
        // make the digits available to the generator
        char[] validChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
        // This adds digits to the generator pool but does not force a count; validate checks the
        // count.
        ctx.addChars(validChars);
    }

    /*
     * @see com.ibm.passwordrules.RuleValidator#validate
     */
    public boolean validate(String value, ValidationInfo passwordInfo)
        throws InvalidPasswordException {
        // A short value is rejected before counting, because it cannot hold min digits.
        if (value.length() < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
        }

        char[] valueChars = value.toCharArray();

        int numDigit = 0;
        for (int i=0; i < valueChars.length; i++) {
            // Character.isDigit also accepts Unicode digits, not only '0' to '9', although the
            // generator adds only ASCII digits.
            if (Character.isDigit(valueChars[i])) {
                numDigit++;
            }
        }

        if (numDigit < min) {
            throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
        }

        return true;
    }

    /*
     * @see com.ibm.passwordrules.Rule#join
     */
    public boolean join(Rule otherRule) throws IncompatibleRulesException {
        if (otherRule instanceof MinDigitCharacters) {
            int newMin = ((MinDigitCharacters)otherRule).getMin();
            // The stricter of two digit minimums wins. For 1 and 4, the result is 4.
            min = Math.max(min, newMin);
            return true;
        } else if (otherRule instanceof LengthConstraint) {
            int maxLength = ((LengthConstraint)otherRule).getMax();
            // A length max below the digit minimum can never be met. A max of -1 means no limit.
            if (maxLength != -1 && maxLength < min) {
                throw new IncompatibleRulesException(this, otherRule, 
                    LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS);
            }
        }
        return false;
    }
}
