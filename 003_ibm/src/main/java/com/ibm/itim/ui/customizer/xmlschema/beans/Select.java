/*
 * Gives the select element a typed API over ComplexType. The name attribute is set, read and
 * removed through the attribute helpers under the key "name". The option children go through the
 * indexed element helpers under the key "option", and getOption casts what comes back to Option.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * A select element: its name attribute and its repeating option children.
 */
public class Select extends ComplexType {

    public Select() {
        super(ElementType.SELECT);
    }

    public void setName(String nameValue) {
        setAttributeValue("name", nameValue);
    }
    public String getName() {
        return getAttributeValue("name");
    }
    public boolean removeName() {
        return removeAttribute("name");
    }

    public void setOption(int index, Option optionValue) {
        setElementValue(index, "option", optionValue);
    }
    public Option getOption(int index) {
        return (Option) getElementValue("option", "Option", index);
    }
    public int getOptionCount() {
        return sizeOfElement("option");
    }
    public boolean removeOption(int index) {
        return removeElement(index, "option");
    }
}
