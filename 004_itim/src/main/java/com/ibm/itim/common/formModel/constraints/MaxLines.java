/*
 * Limits input to a maximum number of newline-separated lines, using IntegerOnly to decide whether
 * the limit parameter can be used; if it cannot, the input passes unchecked.
 */
package com.ibm.itim.common.formModel.constraints;

import java.util.StringTokenizer;

public class MaxLines extends ConstraintImpl {
    public MaxLines() {
        this.paramType = "integer";
    }

    public boolean isValid(String input, String lineNum) {
        boolean check = true;
        if (new IntegerOnly().isValid(lineNum, "true")) {
            if (input == null) {
                check = false;
            } else {
                // Consecutive newlines act as one separator, so "a\n\nb" is two lines; with the
                // limit "2", "a\nb\nc" gives three lines and fails.
                StringTokenizer st = new StringTokenizer(input,
                        "\n");
                if (st.countTokens() > Integer.parseInt(lineNum)) {
                    check = false;
                } 
            } 
        } 
        if (!check) {
            Object[] values = new Object[]{lineNum};
            this.setMessageCode(ConstraintFactory.NUM_MAX_LINES);
            this.setValues(values);
        } 
        return check;
    }

    public int getTypeCode() {
        return 115;
    }

    public String getTypeName() {
        return "MAX_LINES";
    }
}
