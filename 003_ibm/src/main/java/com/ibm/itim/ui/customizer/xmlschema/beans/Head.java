/*
 * Bean for a head element that holds one title child, reached by name without an index through the
 * inherited ComplexType storage.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is head element class.
 */
public class Head extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * Constructor.
     */
    public Head() {
        super(ElementType.HEAD);
    }

    public void setTitle(Title titleValue) {

        // Unlike FormElement's indexed accessors, title is stored by name alone; the getter passes
        // the Title class name and casts the result.
        setElementValue("title", titleValue);
    }
    public Title getTitle() {

        return (Title) getElementValue("title", "Title");
    }
    public boolean removeTitle() {

        return removeElement("title");
    }
}
