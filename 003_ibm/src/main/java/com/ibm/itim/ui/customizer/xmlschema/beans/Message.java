/*
 * Bean for a message element with no fields or accessors; it only sets its element type to
 * MESSAGE.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * This is message element class.
 */
public class Message extends SimpleType {

    /**
     * Constructor.
     */
    public Message() {
        super(ElementType.MESSAGE);
    }
}
