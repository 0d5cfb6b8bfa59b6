/*
 * Simple-typed bean wrapping one IP address string; FormElement.getWidget builds one from a
 * formElement's ipAddress text. The string is fixed at construction, and the no-argument
 * constructor leaves it null.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

/**
 * This is ipAddress element class.
 */

public class IpAddress extends SimpleType {

    private static final String copyright =
            "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 "
                    + "The source code for this program is not published or otherwise divested "
                    + "of its trade secrets, irrespective of what has been deposited with the "
                    + "U.S. Copyright Office.";

    private String ipAddress;

    /**
     * Constructor.
     */
    public IpAddress() {
        super(ElementType.IPADDRESS);
    }

    public IpAddress(String ipAddressValue) {
        super(ElementType.IPADDRESS);
        this.ipAddress = ipAddressValue;
    }

    public String getIpAddress() {

        return ipAddress;
    }
}
