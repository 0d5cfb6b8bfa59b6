package com.ibm.daml.model;

/**
 * A filter that compares one attribute with an assertion value; the subclass names the
 * comparison.
 */
public abstract class AttributeValueAssertion extends Filter {
    /**
     * Both fields start empty, so the no-argument constructor never yields null. The two-argument
     * one stores whatever it is given.
     */
    private String attributeName = "";
    private String assertionValue = "";

    public AttributeValueAssertion() {
    }

    public AttributeValueAssertion(String attributeName, String assertionValue) {
        this.attributeName = attributeName;
        this.assertionValue = assertionValue;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAssertionValue() {
        return assertionValue;
    }
}
