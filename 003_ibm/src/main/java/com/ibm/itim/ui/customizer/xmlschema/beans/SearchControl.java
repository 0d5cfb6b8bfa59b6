/*
 * Node for a search control whose only content is an indexed list of comboItem children, read and
 * written through the inherited ComplexType element helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class SearchControl extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public SearchControl() {
		super(ElementType.SEARCHCONTROL);
	}
    public void setComboItem(int index, ComboItem ComboItem) {
        setElementValue(index, "comboItem", ComboItem);
    }


    /**
     * Set, get, count and remove all use the child name "comboItem", so any new accessor must use
     * that exact spelling to reach the same list. The cast fails if the child stored there is not
     * a ComboItem.
     */
    public ComboItem getComboItem(int index) {
        return (ComboItem) getElementValue("comboItem", "ComboItem", index);
    }


    public int getComboItemCount() {
        return sizeOfElement("comboItem");
    }


    public boolean removeComboItem(int index) {
        return removeElement(index, "comboItem");
    }


}
