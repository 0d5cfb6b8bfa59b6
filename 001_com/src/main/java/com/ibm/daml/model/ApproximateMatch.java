package com.ibm.daml.model;

/**
 * Approximate match filter; the attribute name and value are kept by AttributeValueAssertion.
 */
public class ApproximateMatch extends AttributeValueAssertion {
    /**
     * Both values are stored as given by AttributeValueAssertion.
     */
    public ApproximateMatch(String attributeName, String assertionValue) {
        super(attributeName, assertionValue);
    }
}
