/*
 * Creates a SimpleType tagged with the ElementType.TIMEZONE code, so the timezone element has its
 * own bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only timezone element.
 */
public class Timezone extends SimpleType {

    public Timezone() {
        super(ElementType.TIMEZONE);
    }
}
