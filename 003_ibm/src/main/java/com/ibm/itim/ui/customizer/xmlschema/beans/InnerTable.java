/*
 * Bean for an innerTable element holding two independent indexed lists of children, comboItem and
 * innerRow, each with set, get, count and remove by zero-based position through ComplexType.
 * FormElement.getWidget returns an InnerTable as its fifteenth candidate.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is inner table element class.
 */

public class InnerTable extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * Constructor.
     */
    public InnerTable() {
        super(ElementType.INNERTABLE);
    }

    public void setComboItem(int index, ComboItem comboItemValue) {
        // comboItem and innerRow are separate lists, so an index here counts only comboItem
        // children, whatever rows exist.
        setElementValue(index, "comboItem", comboItemValue);
    }
    public ComboItem getComboItem(int index) {
        return (ComboItem) getElementValue("comboItem", "ComboItem", index);
    }
    public int getComboItemCount() {
        return sizeOfElement("comboItem");
    }
    public boolean removeComboItem(int index) {
        return removeElement(index, "comboItem");
    }

    public void setInnerRow(int index, InnerRow innerRowValue) {
        // Rows are stored as InnerRow beans, whose text is fixed by their constructor.
        setElementValue(index, "innerRow", innerRowValue);
    }
    public InnerRow getInnerRow(int index) {
        return (InnerRow) getElementValue("innerRow", "InnerRow", index);
    }
    public int getInnerRowCount() {
        return sizeOfElement("innerRow");
    }
    public boolean removeInnerRow(int index) {
        return removeElement(index, "innerRow");
    }
}
