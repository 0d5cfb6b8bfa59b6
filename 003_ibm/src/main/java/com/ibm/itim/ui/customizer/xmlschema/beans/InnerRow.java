/*
 * Simple-typed bean for an inner table row that wraps one string given at construction; the
 * no-argument constructor leaves it null, and nothing here changes it later.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * This is inner table row element class.
 */
public class InnerRow extends SimpleType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    private String innerRow;

    /**
     * Constructor.
     */
    public InnerRow() {
        super(ElementType.INNERROW);
    }

    public InnerRow(String row) {
        super(ElementType.INNERROW);
        // The constructor is the only way to fill the row, since no setter exists.
        this.innerRow = row;
    }
    
    public String getInnerRow() {
        return innerRow;
    }
}
