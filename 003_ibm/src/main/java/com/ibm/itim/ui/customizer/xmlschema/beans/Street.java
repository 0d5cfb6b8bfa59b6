/*
 * Creates a SimpleType tagged with the ElementType.STREET code, so the street element has its own
 * bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only street element.
 */
public class Street extends SimpleType {

    public Street() {
        super(ElementType.STREET);
    }
}
