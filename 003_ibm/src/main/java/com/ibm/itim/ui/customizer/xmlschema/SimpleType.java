package com.ibm.itim.ui.customizer.xmlschema;

/**
 * A bean of an element that holds text only.
 */
public abstract class SimpleType extends BaseType {

    /**
     * widgetType is an ElementType code handed on unchanged.
     */
    protected SimpleType(int widgetType) {
        super(widgetType);
    }
}
