package com.ibm.itim.common.formModel.constraints;

public class ASCIIOnly extends ConstraintImpl {

    /**
     * With param "true" every char must be an ASCII char (below 128); null or empty input passes.
     */
    public boolean isValid(String input, String param) {
        // Any param other than "true" (case ignored) turns the check off. Empty input passes
        // because the loop finds nothing.
        if (param == null || !param.equalsIgnoreCase("true") || input == null) {
            return true;
        }
        for (int i = 0; i < input.length(); i++) {
            // 127 is the last ASCII code, so e.g. 'é' (233) fails.
            if (input.charAt(i) > 127) {
                setMessageCode(ConstraintFactory.IS_NOT_ASCII);
                return false;
            }
        }
        return true;
    }

    public int getTypeCode() {
        return 101;
    }

    public String getTypeName() {
        return "ASCII_ONLY";
    }
}
