package com.ibm.itim.common.formModel.constraints;

public class IntegerOnly extends ConstraintImpl {

    /**
     * With param "true" the input must be a whole number that fits an int; null or blank input
     * is not one.
     */
    public boolean isValid(String input, String param) {
        if (param == null || !param.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            // parseInt rejects null, blank input, decimals and values past the int range, e.g.
            // "2147483648", so all of these fail.
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException e) {
            setMessageCode(ConstraintFactory.IS_NOT_INTEGER);
            return false;
        }
    }

    public int getTypeCode() {
        return 104;
    }

    public String getTypeName() {
        return "INTEGER_ONLY";
    }
}
