/*
 * Node for a title whose only data is a lookup attribute, set, read and removed through the
 * inherited ComplexType attribute helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Title extends ComplexType {
    private static final String copyright =
        "Northwind Confidential - OCO Source Materials (C) COPYRIGHT Northwind Corp. 2005 "
            + "The source code for this program is not published or otherwise divested "
            + "of its trade secrets, irrespective of what has been deposited with the "
            + "U.S. Copyright Office.";

	/**
	 * Default constructor
	 */
	public Title() {
		super(ElementType.TITLE);
	}
    /**
     * Sample stores the literal "lookup" here, and printTitle prints exactly what getLookup
     * returns.
     */
    public void setLookup(String lookup) {
		setAttributeValue("lookup", lookup);
    }

    public String getLookup() {
		return getAttributeValue("lookup");
    }
    
    public boolean removeLookup() {
		return removeAttribute("lookup");
    }
}
