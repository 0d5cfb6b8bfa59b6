/*
 * Creates a SimpleType tagged with the ElementType.STATE code, so the state element has its own
 * bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only state element.
 */
public class State extends SimpleType {

    public State() {
        super(ElementType.STATE);
    }
}
