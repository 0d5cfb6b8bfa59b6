/*
 * Bean of the text-only country element, tagged with the ElementType.COUNTRY widget type code.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only country element.
 */
public class Country extends SimpleType {

    public Country() {
        super(ElementType.COUNTRY);
    }
}
