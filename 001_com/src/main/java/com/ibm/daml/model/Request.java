package com.ibm.daml.model;

/**
 * An operation sent to an agent.
 */
public abstract class Request extends Operation {
    /**
     * Its own serial version, separate from the one in Operation.
     */
    private static final long serialVersionUID = -3151170484950541740L;
}
