/*
 * Node for a sub-form whose only content is an indexed list of Input children, kept under the
 * child name "input" through the inherited ComplexType helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class SubForm extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public SubForm() {
		super(ElementType.SUBFORM);
	}
    public void setInput(int index, Input Input) {
        setElementValue(index, "input", Input);
    }


    /**
     * The result is cast to Input, and getInputCount gives the count to bound the index when
     * looping over all inputs.
     */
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
