/*
 * Bean of the text-only day element; getElementValue yields null while no element is set.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only day element.
 */
public class Day extends SimpleType {

    public Day() {
        super(ElementType.DAY);
    }
}
