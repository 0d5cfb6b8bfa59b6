/*
 * Creates a SimpleType tagged with the ElementType.ZIP code, so the zip element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only zip element.
 */
public class Zip extends SimpleType {

    public Zip() {
        super(ElementType.ZIP);
    }
}
