package com.ibm.daml.model;

/**
 * Less-or-equal filter; the attribute name and value are kept by AttributeValueAssertion.
 */
public class LessOrEqual extends AttributeValueAssertion {
    /**
     * Both values are stored as given by AttributeValueAssertion.
     */
    public LessOrEqual(String attributeName, String assertionValue) {
        super(attributeName, assertionValue);
    }
}
