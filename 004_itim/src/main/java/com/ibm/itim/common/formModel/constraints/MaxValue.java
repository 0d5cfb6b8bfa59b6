package com.ibm.itim.common.formModel.constraints;

public class MaxValue extends ConstraintImpl {
    public MaxValue() {
        this.paramType = "integer";
    }

    /**
     * Input must be a number no greater than max; a max that is no number skips the check, and
     * empty input passes.
     */
    public boolean isValid(String input, String max) {
        if ((input == null) || (input.trim().equals(""))) {
            return true;
        }
        double limit;
        try {
            // RuntimeException also catches the NullPointerException from trim on a null max, so a
            // missing limit skips the check.
            limit = Double.parseDouble(max.trim());
        } catch (RuntimeException e) {
            return true;
        }
        double number;
        try {
            number = Double.parseDouble(input.trim());
        } catch (NumberFormatException e) {
            this.setMessageCode(ConstraintFactory.IS_NOT_NUMERIC);
            return false;
        }
        // The values are compared as doubles: "10.5" against max "10" fails. The message values
        // carry max exactly as given, untrimmed.
        if (number > limit) {
            this.setMessageCode(ConstraintFactory.VALUE_SHOULD_NOT_EXCEED);
            this.setValues(new Object[]{max});
            return false;
        }
        return true;
    }

    public int getTypeCode() {
        return 113;
    }

    public String getTypeName() {
        return "MAX_VALUE";
    }
}
