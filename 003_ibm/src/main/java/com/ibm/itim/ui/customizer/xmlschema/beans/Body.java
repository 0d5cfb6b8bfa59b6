/*
 * Holds a Form child under "form" and a TabbedForm child under "tabbedForm", each set, read and
 * removed through the inherited element calls.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Body extends ComplexType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Methods
    public void setForm( Form Form ) { setElementValue("form", Form ); }
    /**
     * The getter passes the class name with the key and casts the result, so an object of another
     * class stored under "form" would make the cast throw ClassCastException.
     */
    public Form getForm() { return (Form)getElementValue("form", "Form"); }
    public boolean removeForm() { return removeElement("form"); }

    public void setTabbedForm( TabbedForm TabbedForm ) { setElementValue("tabbedForm", TabbedForm ); }
    public TabbedForm getTabbedForm() { return (TabbedForm)getElementValue("tabbedForm", "TabbedForm"); }
    public boolean removeTabbedForm(){ return removeElement("tabbedForm"); }

    public Body()
    {
        super( ElementType.BODY );
    }

}
