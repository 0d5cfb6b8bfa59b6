/*
 * Asks ConstraintFactory for each code from 100 through 120 and keeps every non-null rule, so gaps
 * such as 109 and 116 to 120 are skipped.
 */
package com.ibm.itim.common.formModel.constraints;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard rules, one of each, in type code order.
 */
public class ConstraintList {
    private static final int FIRST_CODE = 100;
    private static final int LAST_CODE = 120;

    public static List getAll() {
        List all = new ArrayList();
        for (int code = FIRST_CODE; code <= LAST_CODE; code++) {
            ConstraintType constraint = ConstraintFactory.create(code);
            if (constraint != null) {
                all.add(constraint);
            }
        }
        return all;
    }
}
