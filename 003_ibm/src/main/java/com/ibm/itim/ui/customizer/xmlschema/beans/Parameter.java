/*
 * Creates a SimpleType tagged with the ElementType.PARAMETER code, so the parameter element has
 * its own bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only parameter element.
 */
public class Parameter extends SimpleType {

    public Parameter() {
        super(ElementType.PARAMETER);
    }
}
