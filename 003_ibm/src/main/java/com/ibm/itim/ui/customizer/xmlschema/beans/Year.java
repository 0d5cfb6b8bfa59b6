/*
 * Creates a SimpleType tagged with the ElementType.YEAR code, so the year element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only year element.
 */
public class Year extends SimpleType {

    public Year() {
        super(ElementType.YEAR);
    }
}
