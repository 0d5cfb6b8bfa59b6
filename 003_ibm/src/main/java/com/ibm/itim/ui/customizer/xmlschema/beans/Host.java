/*
 * Bean of the text-only host element; Factory sets its package and element after constructing it.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only host element.
 */
public class Host extends SimpleType {

    public Host() {
        super(ElementType.HOST);
    }
}
