/*
 * Creates a SimpleType tagged with the ElementType.URL code, so the url element has its own bean
 * class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only url element.
 */
public class Url extends SimpleType {

    public Url() {
        super(ElementType.URL);
    }
}
