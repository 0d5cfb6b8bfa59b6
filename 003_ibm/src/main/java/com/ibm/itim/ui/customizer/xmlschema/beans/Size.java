/*
 * Creates a SimpleType tagged with the ElementType.SIZE code, so the size element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only size element.
 */
public class Size extends SimpleType {

    public Size() {
        super(ElementType.SIZE);
    }
}
