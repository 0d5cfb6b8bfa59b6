/*
 * Node for one tab of a tabbed form: a single Title child plus an indexed list of FormElement
 * children, all kept through the inherited ComplexType element helpers. Sample builds each tab
 * with a Title and one FormElement at index 0.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Tab extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public Tab() {
		super(ElementType.TAB);
	}
    public void setTitle(Title Title) {
        setElementValue("title", Title);
    }


    /**
     * Title uses the unindexed element helpers, while formElement below uses the indexed ones
     * together with a count.
     */
    public Title getTitle() {
        return (Title) getElementValue("title", "Title");
    }


    public boolean removeTitle() {
        return removeElement("title");
    }


    public void setFormElement(int index, FormElement FormElement) {
        setElementValue(index, "formElement", FormElement);
    }


    /**
     * Casts the child stored at this index to FormElement, so a child of another class there
     * throws ClassCastException.
     */
    public FormElement getFormElement(int index) {
        return (FormElement) getElementValue("formElement", "FormElement", index);
    }


    public int getFormElementCount() {
        return sizeOfElement("formElement");
    }


    public boolean removeFormElement(int index) {
        return removeElement(index, "formElement");
    }


}
