/*
 * Wraps an option element of the form schema as a bean. Its two attributes, selected and value,
 * are each set, read and removed through the inherited ComplexType helpers, keyed by the attribute
 * name.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Option extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of Option.
     */
    public Option() {
        // Passes ElementType.OPTION up, so the base class is built for the option element kind.
        super(ElementType.OPTION);
    }

    public void setSelected(String value) {
        setAttributeValue("selected", value);
    }

    public String getSelected() {
        return getAttributeValue("selected");
    }

    /**
     * Returns the inherited removeAttribute result unchanged; removeValue below does the same for
     * value.
     */
    public boolean removeSelected() {
        return removeAttribute("selected");
    }

    public void setValue(String value) {
        setAttributeValue("value", value);
    }

    public String getValue() {
        return getAttributeValue("value");
    }

    public boolean removeValue() {
        return removeAttribute("value");
    }
}
