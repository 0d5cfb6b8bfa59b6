/*
 * Creates a SimpleType tagged with the ElementType.PROTOCOL code, so the protocol element has its
 * own bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only protocol element.
 */
public class Protocol extends SimpleType {

    public Protocol() {
        super(ElementType.PROTOCOL);
    }
}
