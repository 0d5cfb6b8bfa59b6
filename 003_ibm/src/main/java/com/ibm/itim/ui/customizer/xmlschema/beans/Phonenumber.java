/*
 * Creates a SimpleType tagged with the ElementType.PHONENUMBER code, so the phonenumber element
 * has its own bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only phonenumber element.
 */
public class Phonenumber extends SimpleType {

    public Phonenumber() {
        super(ElementType.PHONENUMBER);
    }
}
