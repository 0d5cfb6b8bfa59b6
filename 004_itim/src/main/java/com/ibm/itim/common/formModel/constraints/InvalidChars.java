/*
 * Rejects input containing any character listed in the parameter, after the parameter passes
 * through TextUtility.unEscapeSpecialCharacters; a null or empty parameter turns the check off,
 * and empty input always passes.
 */
package com.ibm.itim.common.formModel.constraints;

import com.ibm.itim.common.formModel.TextUtility;

public class InvalidChars extends ConstraintImpl {
    public InvalidChars() {
        this.paramType = "string";
    }

    public boolean isValid(String input, String param) {
        boolean check = true;
        if ((param != null) && (!param.equals(""))) {
            param = TextUtility.unEscapeSpecialCharacters(param);
            if ((input == null) || (input.equals(""))) {
                return true;
            }
            if (containsInvalidChars(input, param)) {
                this.setMessageCode(ConstraintFactory.CONTAINS_INVALID_CHARS);
                return false;
            } 
        } 
        return check;
    }

    /**
     * Returns at the first listed character found in the input and stores the whole list as the
     * message value; with the list "$#" and the input "a#b", it stops at '#'. An exception during
     * the scan counts as a hit.
     */
    public boolean containsInvalidChars(String input, String param) {
        boolean result = false;
        try {
            for (int i = 0; i < param.length(); i++) {
                char invalidChar = param.charAt(i);
                if (input.indexOf(invalidChar) != -1) {
                    Object[] vals = new Object[]{param};
                    this.setValues(vals);
                    return true;
                } 
            } 
        } catch (java.lang.Exception ex) {
            result = true;
        } 
        return result;
    }

    public int getTypeCode() {
        return 110;
    }

    public String getTypeName() {
        return "INVALID_CHARS";
    }
}
