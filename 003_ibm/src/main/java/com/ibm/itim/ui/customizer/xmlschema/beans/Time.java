/*
 * Creates a SimpleType tagged with the ElementType.TIME code, so the time element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only time element.
 */
public class Time extends SimpleType {

    public Time() {
        super(ElementType.TIME);
    }
}
