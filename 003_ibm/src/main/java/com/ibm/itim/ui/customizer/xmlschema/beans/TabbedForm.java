/*
 * Node for a tabbed form: one Title child and an indexed list of Tab children, reached through the
 * inherited ComplexType element helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class TabbedForm extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public TabbedForm() {
		super(ElementType.TABBEDFORM);
	}
    public void setTitle(Title Title) {
        setElementValue("title", Title);
    }


    public Title getTitle() {
        return (Title) getElementValue("title", "Title");
    }


    public boolean removeTitle() {
        return removeElement("title");
    }


    /**
     * Sample fills only index 0, and printTabbedForm reads that same slot back. getTabCount gives
     * the bound when walking every tab.
     */
    public void setTab(int index, Tab Tab) {
        setElementValue(index, "tab", Tab);
    }


    public Tab getTab(int index) {
        return (Tab) getElementValue("tab", "Tab", index);
    }


    public int getTabCount() {
        return sizeOfElement("tab");
    }


    public boolean removeTab(int index) {
        return removeElement(index, "tab");
    }


}
