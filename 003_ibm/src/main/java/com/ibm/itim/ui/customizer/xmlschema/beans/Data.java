/*
 * Simple-type element that carries one string, set at construction and read with getData; there is
 * no setter, so the value stays fixed for the life of the object.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

public class Data extends SimpleType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Fields
    private String data;
    //Methods
    public Data()
    {
        super( ElementType.DATA );
        // The no-argument constructor leaves data null, so getData returns null.
        this.data = null;
    }

    public Data( String data )
    {
        super( ElementType.DATA );
        this.data = data;
    }

    public String getData()
    {
        return this.data;
    }
}
