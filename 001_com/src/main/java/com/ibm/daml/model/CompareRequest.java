package com.ibm.daml.model;

/**
 * Asks whether the entry with the given DN matches an assertion.
 */
public class CompareRequest extends Request {
    private static final long serialVersionUID = 6170413386360839112L;

    private String dn;
    private Filter assertion;

    /**
     * The assertion stays null until setAssertion is called. toString shows only the DN.
     */
    public CompareRequest(String dn) {
        this.dn = dn;
    }

    public CompareRequest(String dn, Filter assertion) {
        this.dn = dn;
        this.assertion = assertion;
    }

    public String getDN() {
        return dn;
    }

    public Filter getAssertion() {
        return assertion;
    }

    public void setAssertion(Filter assertion) {
        this.assertion = assertion;
    }

    public String toString() {
        return getClass().getName() + "(" + dn + ")";
    }
}
