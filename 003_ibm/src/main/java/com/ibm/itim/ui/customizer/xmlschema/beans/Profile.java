/*
 * Creates a SimpleType tagged with the ElementType.PROFILE code, so the profile element has its
 * own bean class.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only profile element.
 */
public class Profile extends SimpleType {

    public Profile() {
        super(ElementType.PROFILE);
    }
}
