/*
 * Bean for a picture element whose one child, url, is set, read and removed as text through the
 * inherited ComplexType helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Picture extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of Picture.
     */
    public Picture() {
        super(ElementType.PICTURE);
    }

    public void setUrl(String value) {
        setElementValue("url", value);
    }

    public String getUrl() {
        // Uses the string overload, so this returns text, not a Url bean such as
        // PageFactory.createUrl makes.
        return getElementValue("url");
    }

    public boolean removeUrl() {
        return removeElement("url");
    }
}
