package com.ibm.daml.model;

/**
 * Filter that matches entries holding the named attribute.
 */
public class Present extends Filter {
    /**
     * Starts empty rather than null, but the setter stores any value, null included.
     */
    private String attributeName = "";

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }
}
