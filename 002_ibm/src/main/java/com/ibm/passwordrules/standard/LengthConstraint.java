package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

/**
 * This rule restricts the length of the password to the minimum and
 *  maximum values set when this rule is initialized
 */
public class LengthConstraint extends LexicalRule 
{
	private static final long serialVersionUID = -888011510806234230L;
    public static final String TOO_SHORT
		= "com.ibm.passwordrules.LengthConstraint.TOO_SHORT";
	public static final String TOO_LONG
		= "com.ibm.passwordrules.LengthConstraint.TOO_LONG";
	public static final String INCOMPATIBLE_LENGTH_RESTRICTIONS
		= "com.ibm.passwordrules.LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS";
	private int min = 8;
	private int max = 8;
	private static final int MIN_LENGTH_RESTRICTION = 64;

	/**
	 * Constructs a new instance of a length constraint object.
	 */
	public LengthConstraint() {
		// length constraints will be defaulted to 8
	}

	/**
	 * Constructs a new instance of a length constraint object with the 
	 *  given minimum and maximum password lengths.
	 * @param min the lower bound for the password length
	 * @param max the upper bound for the password length
	 */
	public LengthConstraint(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	/**
	 * A max value of -1 has the effect of no limit
	 * @return the upper bound for the password length
	 */
    public int getMax() { return max; };

	/**
	 * @return the lower bound for the password length
	 */
    public int getMin() { return min; };
	
	/**
	 * @see com.ibm.passwordrules.Rule#constrain(PasswordGenerator)
	 */
	public void constrain(PasswordGenerator ctx) {
		// The cap applies only to min, checked before generation. A min of 65 throws, while a max
		// above 64 is still passed to the generator.
		if (min > MIN_LENGTH_RESTRICTION) {
			throw new PasswordRulesRuntimeException(
				"com.ibm.passwordrules.MIN_LENGTH_RESTRICTION_VIOLATION", 
				new Object[] { 
					String.valueOf(min),
					String.valueOf(MIN_LENGTH_RESTRICTION)});
		}

		// Integer.MAX_VALUE is treated like an unbounded max, so the generator length falls back
		// to min rather than an impossible length.
		if (max > 0 && max != Integer.MAX_VALUE) {
            ctx.setLength(max);
        }
		else if (min > -1) {
			//unlimited requested, use min
			ctx.setLength(min);
		}
		else {
			// With min and max both unset, meaning -1 or below, the generator still produces a
			// single character.
			ctx.setLength(1);
		}
	}
	
    public boolean validate(String value, ValidationInfo passwordInfo)
        throws InvalidPasswordException {

        boolean minOK = true;
        boolean maxOK = true;

        // A bound of -1 or lower turns off that side of the check. A max of 0 still applies, so
        // only the empty string passes.
        if (min > -1) {
            minOK = (value.length() >= min);
        }

        if (max > -1) {
            maxOK = (value.length() <= max);
        }

        boolean result = minOK && maxOK;

        // When both bounds fail, as with max less than min, TOO_SHORT is reported first.
        if (!minOK) {
            throw new InvalidPasswordException(this, TOO_SHORT);
        }

        if (!maxOK) {
            throw new InvalidPasswordException(this, TOO_LONG);
        }

        return result;
    }

	/**
	 * @see com.ibm.passwordrules.Rule#join(Rule)
	 */
	public boolean join(Rule otherRule) throws IncompatibleRulesException {
		if (otherRule instanceof LengthConstraint) {
			int newMax = ((LengthConstraint)otherRule).getMax();
			int newMin = ((LengthConstraint)otherRule).getMin();
			// Rejects the join when one rule's range lies wholly outside the other's, e.g. min 10
			// against another max of 8. A -1 max is never treated as a conflict.
			if ((newMax != -1 && newMax < min ) ||
				(max != -1 && newMin > max)
			) {
				throw new IncompatibleRulesException(this, otherRule, 
					INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
			// The result keeps the stricter min and the smaller of the two positive maxes. For
			// ranges 6-12 and 8-10, the result is 8-10.
			min = Math.max(min, newMin);
			// if both max's are set then set the result to the min
			// otherwise one is -1 so choose the other if !-1
			if (max > 0 && newMax > 0)
				max = Math.min(max, newMax);
			else if (newMax > 0)
				max = newMax;
			return true;
		}
		else if (otherRule instanceof MinDistinctCharacters) {
			int minDistinctChars = ((MinDistinctCharacters)otherRule).getMin();
			if (max != -1 && max < minDistinctChars) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof MinDigitCharacters) {
			int minDigitChars = ((MinDigitCharacters)otherRule).getMin(); 
			if (max  != -1 && max < minDigitChars) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		}
		else if (otherRule instanceof MinAlphabeticCharacters) {
			int minAlphaChars = ((MinAlphabeticCharacters)otherRule).getMin();
			if (max != -1 && max < minAlphaChars) {
				throw new IncompatibleRulesException(this, otherRule,
					INCOMPATIBLE_LENGTH_RESTRICTIONS);
			}
		}
		return false;
	}
}
