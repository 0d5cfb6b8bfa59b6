package com.ibm.itim.common.formModel.constraints;

public class MinValue extends ConstraintImpl {
    public MinValue() {
        this.paramType = "integer";
    }

    /**
     * Input must be a number no less than min; a min that is no number skips the check, and
     * empty input passes.
     */
    public boolean isValid(String input, String min) {
        if ((input == null) || (input.trim().equals(""))) {
            return true;
        }
        double limit;
        try {
            // A null min throws on trim and is caught like a bad number, so the check is skipped.
            limit = Double.parseDouble(min.trim());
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
        // With min "0", "-1" fails and "0" passes, since equal counts as in range. Non-numeric
        // input has already failed above with IS_NOT_NUMERIC.
        if (number < limit) {
            this.setMessageCode(ConstraintFactory.VALUE_SHOULD_NOT_BELOW);
            this.setValues(new Object[]{min});
            return false;
        }
        return true;
    }

    public int getTypeCode() {
        return 114;
    }

    public String getTypeName() {
        return "MIN_VALUE";
    }
}
