/*
 * Radio group bean holding a list of Input children addressed by index, plus a value attribute.
 * The index methods and getInputCount all key on the element name input.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class RadioGroup extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of RadioGroup.
     */
    public RadioGroup() {
        super(ElementType.RADIOGROUP);
    }

    public void setInput(int idx, Input input) {
        // idx is passed straight to the inherited helper; this class checks no range against
        // getInputCount.
        setElementValue(idx, "input", input);
    }

    public Input getInput(int idx) {
        // The Input type name lets the helper return a typed bean, which the cast then requires.
        return (Input) getElementValue("input", "Input", idx);
    }

    public int getInputCount() {
        return sizeOfElement("input");
    }

    public boolean removeInput(int idx) {
        return removeElement(idx, "input");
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
