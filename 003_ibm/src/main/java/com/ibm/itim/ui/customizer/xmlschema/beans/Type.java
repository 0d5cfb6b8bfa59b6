/*
 * Creates a SimpleType tagged with the ElementType.TYPE code, so the type element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only type element.
 */
public class Type extends SimpleType {

    public Type() {
        super(ElementType.TYPE);
    }
}
