/*
 * Bean of the text-only filter element; setting its text does nothing until an element is
 * attached.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only filter element.
 */
public class Filter extends SimpleType {

    public Filter() {
        super(ElementType.FILTER);
    }
}
