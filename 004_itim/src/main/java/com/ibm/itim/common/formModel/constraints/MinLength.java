/*
 * Requires non-empty input to be at least the given length; empty or null input passes, and a
 * length that IntegerOnly rejects leaves the input unchecked.
 */
package com.ibm.itim.common.formModel.constraints;

public class MinLength extends ConstraintImpl {
    public MinLength() {
        this.paramType = "integer";
    }

    public boolean isValid(String input, String length) {
        if ((input == null) || (input.equals(""))) {
            return true;
        } 
        if (new IntegerOnly().isValid(length, "true")) {
            // With the length "5", "abc" fails (3 < 5) while "abcde" passes.
            if (input.length() < Integer.parseInt(length)) {
                Object[] values = new Object[]{length};
                this.setMessageCode(ConstraintFactory.LENGTH_SHOULD_NOT_BELOW);
                this.setValues(values);
                return false;
            }
        } 
        return true;
    }

    public int getTypeCode() {
        return 112;
    }

    public String getTypeName() {
        return "MIN_LENGTH";
    }
}
