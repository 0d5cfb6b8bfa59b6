package com.ibm.daml.model;

/**
 * Greater-or-equal filter; the attribute name and value are kept by AttributeValueAssertion.
 */
public class GreaterOrEqual extends AttributeValueAssertion {
    /**
     * Both values are stored as given by AttributeValueAssertion.
     */
    public GreaterOrEqual(String attributeName, String assertionValue) {
        super(attributeName, assertionValue);
    }
}
