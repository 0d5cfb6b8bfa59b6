/*
 * Bean of a constraint element whose rule type name and parameter are the text of its type and
 * parameter child elements; WidgetHelper.createConstraints reads both to build form model rules.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * A constraint element: its type and parameter child elements.
 */
public class Constraint extends ComplexType {

    public Constraint() {
        super(ElementType.CONSTRAINT);
    }

    /**
     * Sets the text of the first type child, appending a type child when the element has none.
     */
    public void setType(String typeValue) {
        setElementValue("type", typeValue);
    }
    public String getType() {
        return getElementValue("type");
    }
    public boolean removeType() {
        return removeElement("type");
    }

    public void setParameter(String parameterValue) {
        setElementValue("parameter", parameterValue);
    }
    /**
     * Null when there is no parameter child.
     */
    public String getParameter() {
        return getElementValue("parameter");
    }
    public boolean removeParameter() {
        return removeElement("parameter");
    }
}
