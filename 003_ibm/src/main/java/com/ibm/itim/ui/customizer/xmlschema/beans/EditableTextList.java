/*
 * Holds an indexed list of ComboItem children under "comboItem", so the list is a sequence of
 * combo items, each with its own inputs and selects.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class EditableTextList extends ComplexType
{
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Methods
    public void setComboItem( int index, ComboItem ComboItem ) { setElementValue( index, "comboItem", ComboItem ); }
    /**
     * The getter passes the class name "ComboItem" and casts the result; getComboItemCount gives
     * the size that bounds this index in loops.
     */
    public ComboItem getComboItem( int index ) { return (ComboItem)getElementValue( "comboItem", "ComboItem", index ); }
    public int getComboItemCount() { return sizeOfElement( "comboItem" ); }
    public boolean removeComboItem( int index ){ return removeElement( index, "comboItem"); }

    public EditableTextList()
    {
        super( ElementType.EDITABLETEXTLIST );
    }
}
