/*
 * Models a checkbox element that carries a "value" attribute plus a separate string that is given
 * only when the object is built.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Checkbox extends ComplexType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Fields
    private String checkbox;
    //Methods
    public Checkbox()
    {
        super( ElementType.CHECKBOX );
        // The no-argument form leaves the field null, so getCheckbox returns null unless the
        // String constructor was used.
        this.checkbox = null;
    }

    public Checkbox( String checkbox )
    {
        super( ElementType.CHECKBOX );
        this.checkbox = checkbox;
    }

    public String getCheckbox()
    {
        return this.checkbox;
    }

    //attribute value

    public void setValue( String value )
    {
        setAttributeValue( "value", value );
    }

    public String getValue()
    {
        return getAttributeValue( "value" );
    }

    public boolean removeValue()
    {
        return removeAttribute("value");
    }

}
