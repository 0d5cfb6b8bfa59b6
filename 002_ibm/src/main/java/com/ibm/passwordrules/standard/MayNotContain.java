package com.ibm.passwordrules.standard;

import com.ibm.passwordrules.IncompatibleRulesException;
import com.ibm.passwordrules.InvalidPasswordException;
import com.ibm.passwordrules.LexicalRule;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.Rule;
import com.ibm.passwordrules.ValidationInfo;

import java.util.Set;

/**
 *  This rule may be used to restrict the characters that may be included in a
 *   password. The list of excluded characters is specified when the rule is
 *   initialized
 */
public class MayNotContain extends LexicalRule {
    private static final long serialVersionUID = -8325981214470775956L;
    public static final String INVALID_CHARACTER
        = "com.ibm.passwordrules.MayNotContain.INVALID_CHARACTER";
    public static final String INCOMPATIBLE_CHARACTER_RESTRICTIONS 
        = "com.ibm.passwordrules.MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";
    private char[] charList = null;

    /**
     * Constructs an instance of the MayNotContain rule for
     *  a specified list of illegal characters.
     * 
     * @param charList the set of characters to be excluded
     *  from the generated password
     */
    public MayNotContain(char[] charList) {
        this.charList = charList;
    }

    /**
     * @return the list of characters that may not appear in a password
     */
    public char[] getCharList() {
        return charList;
    }

    /**
     * Sets the list of characters that may not appear in a password.
     * 
     * @param charList A sequence of characters that should be excluded
     *  from generated passwords
     */
    public void setCharList(char[] charList) {
        this.charList = charList;
    }

    /*
     * @see com.ibm.passwordrules.RuleValidator#validate(java.lang.String, ValidationInfo)
     */
    public boolean validate(String value, ValidationInfo passwordInfo)
        throws InvalidPasswordException {
        // A null charList throws NullPointerException here. An empty list accepts every value.
        for (int i = 0; i < charList.length; i++) {
            if (-1 != value.indexOf(charList[i])) {
                throw new InvalidPasswordException(this, INVALID_CHARACTER);
            }
        }

        return true;
    }

    /* 
     * @see com.ibm.passwordrules.Rule#constrain(PasswordGenerator)
     */
    public void constrain(PasswordGenerator ctx) {
        // The generator drops these characters from its pool; other rules may add characters back
        // through addChars.
        ctx.removeChars(charList);    
    }

    /*
     * @see com.ibm.passwordrules.Rule#join(Rule)
     */
    public boolean join(Rule otherRule) throws IncompatibleRulesException {
        if (otherRule instanceof MayNotContain) {
            // Joined exclusions keep both lists, so the combined rule forbids every character
            // either rule forbids.
            char[] unionList
                = union(charList, ((MayNotContain)otherRule).getCharList());
            // An empty union means neither rule excludes anything, and that is reported as
            // incompatible.
            if (unionList == null || unionList.length == 0) {
                throw new IncompatibleRulesException(this, otherRule,
                    INCOMPATIBLE_CHARACTER_RESTRICTIONS);
            }

            charList = unionList;
            return true;
        }
        else if (otherRule instanceof MustContain) {
            Set required = makeSet(((MustContain)otherRule).getCharList());
            Set invalid = makeSet(charList);
            // The conflict exists only if every required character is forbidden. Partial overlap
            // is allowed because one allowed character is enough.
            if (invalid.containsAll(required)) {
                throw new IncompatibleRulesException(this, otherRule,
                    INCOMPATIBLE_CHARACTER_RESTRICTIONS);
            }
        }
        else if (otherRule instanceof RestrictedTo) {
            Set allowed = makeSet(((RestrictedTo)otherRule).getCharList());
            Set invalid = makeSet(charList);
            if (invalid.containsAll(allowed)) {
                throw new IncompatibleRulesException(this, otherRule,
                    INCOMPATIBLE_CHARACTER_RESTRICTIONS);
            }
        }
        else if (otherRule instanceof StartsWithChar) {
            Set firstChars = makeSet(((StartsWithChar)otherRule).getCharList());
            Set invalid = makeSet(charList);
            if (invalid.containsAll(firstChars)) {
                throw new IncompatibleRulesException(this, otherRule,
                    INCOMPATIBLE_CHARACTER_RESTRICTIONS);
            }
        }
        // For other rule types, false tells the caller to keep both rules separate.
        return false;
    }
    
}
