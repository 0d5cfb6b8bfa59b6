/*
 * Bean for a resource location made of three text child elements: protocol, host and path. Each
 * has set, get and remove methods that pass the element name to the inherited ComplexType helpers.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ComplexType;
import com.ibm.itim.ui.customizer.xmlschema.ElementType;

public class ResourceLocation extends ComplexType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * The constructor of ResourceLocation.
     */
    public ResourceLocation() {
        super(ElementType.RESOURCELOCATION);
    }

    public void setProtocol(String value) {
        // The string overload stores the protocol as text; PageFactory also offers a Protocol bean
        // type, which this setter does not take.
        setElementValue("protocol", value);
    }

    public String getProtocol() {
        return getElementValue("protocol");
    }

    public boolean removeProtocol() {
        return removeElement("protocol");
    }

    public void setHost(String value) {
        setElementValue("host", value);
    }

    public String getHost() {
        return getElementValue("host");
    }

    public boolean removeHost() {
        return removeElement("host");
    }

    public void setPath(String value) {
        setElementValue("path", value);
    }

    public String getPath() {
        return getElementValue("path");
    }

    public boolean removePath() {
        // The boolean result of removeElement is returned unchanged, as in removeProtocol and
        // removeHost.
        return removeElement("path");
    }
}
