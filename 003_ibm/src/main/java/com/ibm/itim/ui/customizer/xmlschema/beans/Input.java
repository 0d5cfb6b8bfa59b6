/*
 * Bean for an input element whose every property is a string attribute with its own set, get and
 * remove method on the inherited ComplexType attribute storage. FormElement.getWidget returns an
 * Input as its sixth candidate, and LoginHours holds Input children too.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

/**
 * This is input element class.
 */

public class Input extends ComplexType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    /**
     * These letter constants are independent of the type attribute: setType takes any string, and
     * no method here converts a letter into it or back.
     */
    public static final char TEXT = 'T';

    public static final char CHECKBOX = 'C';

    public static final char RADIO = 'R';

    public static final char HIDDEN = 'H';

    public static final char PASSWORD = 'P';

    /**
     * Constructor.
     */
    public Input() {
        super(ElementType.INPUT);
    }

    public void setType(String typeValue) {

        // Any string is accepted and stored unchecked.
        setAttributeValue("type", typeValue);
    }
    public String getType() {

        return getAttributeValue("type");
    }
    public boolean removeType() {

        return removeAttribute("type");
    }

    public void setValue(String valueValue) {

        // value is an attribute here, unlike FormElement, where setValue writes a child element.
        setAttributeValue("value", valueValue);
    }
    public String getValue() {

        return getAttributeValue("value");
    }
    public boolean removeValue() {

        return removeAttribute("value");
    }

    public void setSize(String value) {

        // size and maxlength hold numbers as text; they are neither parsed nor range-checked, so
        // "abc" is stored as given.
        setAttributeValue("size", value);
    }
    public String getSize() {

        return getAttributeValue("size");
    }
    public boolean removeSize() {

        return removeAttribute("size");
    }

    public void setMaxlength(String maxlengthValue) {

        setAttributeValue("maxlength", maxlengthValue);
    }
    public String getMaxlength() {

        return getAttributeValue("maxlength");
    }
    public boolean removeMaxlength() {

        return removeAttribute("maxlength");
    }

    public void setChecked(String value) {

        // checked is a string attribute too, so the checked state is whatever text the caller
        // stores.
        setAttributeValue("checked", value);
    }
    public String getChecked() {

        return getAttributeValue("checked");
    }
    public boolean removeChecked() {

        return removeAttribute("checked");
    }

    public void setOnClick(String onClickValue) {

        // Event handler text for onClick and onChange is stored verbatim as attribute values.
        setAttributeValue("onClick", onClickValue);
    }
    public String getOnClick() {

        return getAttributeValue("onClick");
    }
    public boolean removeOnClick() {

        return removeAttribute("onClick");
    }

    public void setOnChange(String onChangeValue) {

        setAttributeValue("onChange", onChangeValue);
    }
    public String getOnChange() {

        return getAttributeValue("onChange");
    }
    public boolean removeOnChange() {

        return removeAttribute("onChange");
    }

    public void setLabel(String labelValue) {

        setAttributeValue("label", labelValue);
    }
    public String getLabel() {

        return getAttributeValue("label");
    }
    public boolean removeLabel() {

        return removeAttribute("label");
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
}
