/*
 * Creates a SimpleType tagged with the ElementType.VALUE code, so the value element has its own
 * bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only value element.
 */
public class Value extends SimpleType {

    public Value() {
        super(ElementType.VALUE);
    }
}
