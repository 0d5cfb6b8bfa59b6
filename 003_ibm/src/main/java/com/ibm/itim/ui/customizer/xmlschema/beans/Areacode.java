/*
 * Text-only areacode element bean; getChildrenList("areacode") raises the first letter to
 * "Areacode" and makes this class by reflection.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * The text-only areacode element.
 */
public class Areacode extends SimpleType {

    public Areacode() {
        super(ElementType.AREACODE);
    }
}
