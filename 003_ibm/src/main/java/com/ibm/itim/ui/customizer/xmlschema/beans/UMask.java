/*
 * Models a UMASK schema element: a mask string fixed at construction, plus a separate "value"
 * attribute kept through the superclass's attribute methods.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class UMask extends ComplexType
{
    private final static String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    /**
     * Set only by the one-argument constructor, so it stays null after the no-argument one; it is
     * never copied into the value attribute.
     */
    private String uMask;

    /**
     * Creates an empty UMask
     */
    public UMask()
    {
        super(ElementType.UMASK);
    }

    /**
     * Creates an instance of UMask with the given mask.
     * 
     * @param mask
     *            the mask
     */
    public UMask(final String mask)
    {
        super(ElementType.UMASK);
        uMask = mask;
    }

    public String getUMask()
    {
        return uMask;
    }

    public void setValue(final String value)
    {
        setAttributeValue("value", value);
    }

    public String getValue()
    {
        return getAttributeValue("value");
    }

    /**
     * Returns whatever the superclass reports for removing the value attribute.
     */
    public boolean removeValue()
    {
        return removeAttribute("value");
    }

}
