/*
 * Bean for a label element carrying one lookup attribute, set, read and removed through
 * ComplexType's attribute storage, with no children of its own.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is label element class.
 */

public class Label extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * Constructor.
     */
    public Label() {
        super(ElementType.LABEL);
    }

    public void setLookup(String lookupValue) {

        // lookup is kept as a string attribute, not a child element, and is stored without checks.
        setAttributeValue("lookup", lookupValue);
    }
    public String getLookup() {

        return getAttributeValue("lookup");
    }
    public boolean removeLookup() {

        return removeAttribute("lookup");
    }
}
