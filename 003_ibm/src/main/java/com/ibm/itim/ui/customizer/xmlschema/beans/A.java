/*
 * Wraps one element whose only accessors read, write and remove its "href" attribute through the
 * attribute calls inherited from ComplexType.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class A extends ComplexType {
    //Constants
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
            + "The source code for this program is not published or otherwise "
            + "divested of its trade secrets, irrespective of what has "
            + "been deposited with the U.S. Copyright Office.";
    //Methods
    //attribute href
    public void setHref( String href )
    {
        // All three href methods use the same literal key "href", so a rename must change each of
        // them, or getHref and removeHref will no longer find what setHref stored.
        setAttributeValue( "href", href );
    }

    public String getHref()
    {
        return getAttributeValue( "href" );
    }

    public boolean removeHref()
    {
        return removeAttribute("href");
    }

    public A()
    {
        super( ElementType.A );
    }
}
