/*
 * Bean for a loginHours element combining a value attribute and an indexed list of input children
 * in ComplexType storage with a separate string field set only by its one-argument constructor.
 * FormElement.getWidget returns it as its twenty-first candidate.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is LoginHours element class.
 */

public class LoginHours extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * This field is separate from the value attribute: setValue does not change it, and getUMask
     * does not read the attribute.
     */
    private String loginHours;

    /**
     * Constructor.
     */
    public LoginHours() {
        super(ElementType.LOGINHOURS);
    }

    public LoginHours(String loginHoursValue) {
        super(ElementType.LOGINHOURS);
        this.loginHours = loginHoursValue;
    }

    /**
     * Returns the constructor string, or null after the no-argument constructor.
     */
    public String getUMask() {
        return loginHours;
    }

    public void setValue(String valueValue) {

        setAttributeValue("value", valueValue);
    }
    public String getValue() {

        return getAttributeValue("value");
    }
    public boolean removeValue() {

        return removeAttribute("value");
    }

    public void setInput(int index, Input inputValue) {

        // input children are indexed from 0 as in FormElement, each stored as an Input bean.
        setElementValue(index, "input", inputValue);
    }
    public Input getInput(int index) {

        return (Input) getElementValue("input", "Input", index);
    }
    public int getInputCount() {

        return sizeOfElement("input");
    }
    public boolean removeInput(int index) {

        return removeElement(index, "input");
    }
}
