/*
 * Bean for an img element whose only content is a url child kept as a plain string, set, read and
 * removed by element name through ComplexType.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is img element class.
 */

public class Img extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * Constructor.
     */
    public Img() {
        super(ElementType.IMG);
    }

    public void setUrl(String urlValue) {

        // url is a child element rather than an attribute, so it uses the element accessors;
        // FormElement.getWidget returns an Img as its fourth candidate.
        setElementValue("url", urlValue);
    }
    public String getUrl() {

        return getElementValue("url");
    }
    public boolean removeUrl() {

        return removeElement("url");
    }
}
