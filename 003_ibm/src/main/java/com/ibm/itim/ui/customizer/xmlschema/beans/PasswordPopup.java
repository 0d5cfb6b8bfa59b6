/*
 * Bean for a password popup element with one value attribute. It also holds a passwordPopup string
 * only in a Java field, which is never written to the element.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class PasswordPopup extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 " + "The source code for this program is not published or otherwise divested of its trade secrets, " + "irrespective of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * Set only by the one-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    private String passwordPopup;
    
    public PasswordPopup() {
        super(ElementType.PASSWORDPOPUP);
    }
    
    public PasswordPopup(String passwordPopup) {
        super(ElementType.PASSWORDPOPUP);
        this.passwordPopup = passwordPopup;
    }
     
    public String getPasswordPopup() {
        return passwordPopup;
    }
    
    public void setValue(String value) {
        // Stored as the element's value attribute through the inherited helper, apart from the
        // passwordPopup field.
        setAttributeValue("value", value);
    }

    public String getValue() {
        return getAttributeValue("value");
    }

    public boolean removeValue() {
        return removeAttribute("value");
    }

}
