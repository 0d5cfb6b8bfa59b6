/*
 * Bean of the text-only footer element.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only footer element.
 */
public class Footer extends SimpleType {

    /**
     * Factory.createBean instantiates beans by class name, so this public constructor must take no
     * arguments.
     */
    public Footer() {
        super(ElementType.FOOTER);
    }
}
