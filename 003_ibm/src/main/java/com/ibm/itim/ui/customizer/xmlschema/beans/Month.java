/*
 * Text-only month element bean; Factory.createDOMElementFromSimpleType("Month", "month") makes one
 * that is not yet in the tree.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only month element.
 */
public class Month extends SimpleType {

    public Month() {
        super(ElementType.MONTH);
    }
}
