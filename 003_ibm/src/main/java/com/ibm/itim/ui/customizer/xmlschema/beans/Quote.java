/*
 * Simple-type bean for a quote element. The optional quote string lives only in a Java field that
 * the one-argument constructor fills.
 */
package com.ibm.itim.ui.customizer.xmlschema.beans;

import com.ibm.itim.ui.customizer.xmlschema.ElementType;
import com.ibm.itim.ui.customizer.xmlschema.SimpleType;

public class Quote extends SimpleType {

    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    private String quote;

    public Quote() {
        super(ElementType.QUOTE);
    }

    public Quote(String quote) {
        super(ElementType.QUOTE);
        this.quote = quote;
    }

    /**
     * Returns null for a Quote built with the no-argument constructor.
     */
    public String getQuote() {
        return quote;
    }
}
