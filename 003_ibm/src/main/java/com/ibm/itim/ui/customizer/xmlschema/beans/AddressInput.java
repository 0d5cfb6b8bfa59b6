/*
 * Gives typed string accessors for five child elements of an address: street, city, state, zip and
 * country. Each setter, getter and remover passes the same lowercase element name to the inherited
 * element calls, so a value stored with setCity is read back by getCity under the key "city".
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class AddressInput extends ComplexType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Methods
    public void setStreet( String Street ) { setElementValue("street", Street ); }
    /**
     * The one-argument getElementValue returns a String directly, so these getters need no cast,
     * unlike the typed child getters that pass a class name.
     */
    public String getStreet() { return getElementValue("street"); }
    public boolean removeStreet() { return removeElement("street"); }

    public void setCity( String City ) { setElementValue("city", City ); }
    public String getCity() { return getElementValue("city"); }
    public boolean removeCity() { return removeElement("city"); }

    public void setState( String State ) { setElementValue("state", State ); }
    public String getState() { return getElementValue("state"); }
    public boolean removeState() { return removeElement("state"); }

    public void setZip( String Zip ) { setElementValue("zip", Zip ); }
    public String getZip() { return getElementValue("zip"); }
    public boolean removeZip() { return removeElement("zip"); }

    public void setCountry( String Country ) { setElementValue("country", Country ); }
    public String getCountry() { return getElementValue("country"); }
    public boolean removeCountry() { return removeElement("country"); }

    public AddressInput()
    {
        super( ElementType.ADDRESSINPUT );
    }

}
