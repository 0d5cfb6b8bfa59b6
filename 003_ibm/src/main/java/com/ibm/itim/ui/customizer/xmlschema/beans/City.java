/*
 * Bean of the text-only city element, identified by the widget type code ElementType.CITY.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only city element.
 */
public class City extends SimpleType {

    public City() {
        super(ElementType.CITY);
    }
}
