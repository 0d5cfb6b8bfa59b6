/*
 * Text-only countrycode bean; its type name "Countrycode" is the element name "countrycode" with
 * its first letter raised.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only countrycode element.
 */
public class Countrycode extends SimpleType {

    public Countrycode() {
        super(ElementType.COUNTRYCODE);
    }
}
