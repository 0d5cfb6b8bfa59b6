/*
 * Models a page element with three children. Head and body are held as typed Head and Body beans,
 * while footer is kept as plain element text. Each child has a set, get and remove method that
 * passes a fixed element name to the inherited ComplexType helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class Page extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of Page.
     */
    public Page() {
        super(ElementType.PAGE);
    }

    public void setHead(Head value) {
        setElementValue("head", value);
    }

    public Head getHead() {
        // The second argument names the bean type, Head, that the helper should return; the cast
        // throws ClassCastException if the object returned is not a Head.
        return (Head) getElementValue("head", "Head");
    }

    public boolean removeHead() {
        return removeElement("head");
    }

    public void setBody(Body value) {
        setElementValue("body", value);
    }

    public Body getBody() {
        return (Body) getElementValue("body", "Body");
    }

    public boolean removeBody() {
        return removeElement("body");
    }

    public void setFooter(String value) {
        setElementValue("footer", value);
    }

    /**
     * Footer is read through the string overload with no type name, so this returns text rather
     * than a bean.
     */
    public String getFooter() {
        return getElementValue("footer");
    }

    public boolean removeFooter() {
        return removeElement("footer");
    }
}
