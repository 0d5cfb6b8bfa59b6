/*
 * Phone number bean. Country code, area code, number and extension are child elements read and
 * written as text, and type is an attribute of the phone element. Every accessor passes a fixed
 * lowercase name to the inherited ComplexType helpers, so these names must match the ones in the
 * XML being read or built.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Phone extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of Phone.
     */
    public Phone() {
        super(ElementType.PHONE);
    }

    public void setCountrycode(String value) {
        // Writing goes through the string overload of setElementValue, so each part is text
        // content rather than a nested bean.
        setElementValue("countrycode", value);
    }

    public String getCountrycode() {
        return getElementValue("countrycode");
    }

    public boolean removeCountrycode() {
        return removeElement("countrycode");
    }

    public void setAreacode(String value) {
        setElementValue("areacode", value);
    }

    public String getAreacode() {
        return getElementValue("areacode");
    }

    public boolean removeAreacode() {
        return removeElement("areacode");
    }

    public void setPhonenumber(String value) {
        setElementValue("phonenumber", value);
    }

    public String getPhonenumber() {
        return getElementValue("phonenumber");
    }

    public boolean removePhonenumber() {
        return removeElement("phonenumber");
    }

    public void setExtension(String value) {
        setElementValue("extension", value);
    }

    public String getExtension() {
        return getElementValue("extension");
    }

    public boolean removeExtension() {
        return removeElement("extension");
    }

    public void setType(String value) {
        // Type is the only attribute here. The other four parts are child elements, so removeType
        // uses removeAttribute while the others use removeElement.
        setAttributeValue("type", value);
    }

    public String getType() {
        return getAttributeValue("type");
    }

    public boolean removeType() {
        return removeAttribute("type");
    }
}
