/*
 * Sets paramType to integer and checks input length against a numeric limit, recording the limit
 * as the message value on failure.
 */
package com.ibm.itim.common.formModel.constraints;

public class MaxLength extends ConstraintImpl {
    public MaxLength() {
        this.paramType = "integer";
    }

    /**
     * Input longer than length fails; a length that is no integer skips the check.
     */
    public boolean isValid(String input, String length) {
        if ((input == null) || (input.equals(""))) {
            return true;
        }
        // The IntegerOnly check guards parseInt, so it cannot throw; for a limit of "5", "abcde"
        // passes and "abcdef" fails.
        if (new IntegerOnly().isValid(length, "true")) {
            if (input.length() > Integer.parseInt(length)) {
                this.setMessageCode(ConstraintFactory.LENGTH_SHOULD_NOT_EXCEED);
                this.setValues(new Object[]{length});
                return false;
            }
        }
        return true;
    }

    public int getTypeCode() {
        return 111;
    }

    public String getTypeName() {
        return "MAX_LENGTH";
    }
}
