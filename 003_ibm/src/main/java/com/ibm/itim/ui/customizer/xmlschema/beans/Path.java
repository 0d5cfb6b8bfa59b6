/*
 * Creates a SimpleType tagged with the ElementType.PATH code, so the path element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only path element.
 */
public class Path extends SimpleType {

    public Path() {
        super(ElementType.PATH);
    }
}
