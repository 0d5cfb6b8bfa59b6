/*
 * Text-only base element bean; when it has no element, a parent's setElementValue copies its text
 * into a new child.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only base element.
 */
public class Base extends SimpleType {

    public Base() {
        super(ElementType.BASE);
    }
}
