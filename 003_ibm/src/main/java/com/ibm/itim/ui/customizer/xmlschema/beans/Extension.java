/*
 * Text-only extension element bean, whose widget type code ElementType.EXTENSION tells the widget
 * made for it.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only extension element.
 */
public class Extension extends SimpleType {

    public Extension() {
        super(ElementType.EXTENSION);
    }
}
