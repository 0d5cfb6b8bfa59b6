/*
 * Pairs an operation name, usually one of the add, replace or delete constants, with an Attribute
 * that names the target and its values. Every constructor creates a new Attribute and fills in
 * only what it is given, so getAttribute is non-null unless setAttribute(null) is called. Any
 * operation string is accepted, because none is checked against the constants.
 */
package com.ibm.daml.model;

import com.ibm.directory.Attribute;

import java.io.Serializable;
import java.util.Collection;

public class Modification implements Serializable {
    public static final String ADD = "add";
    public static final String REPLACE = "replace";
    public static final String DELETE = "delete";

    private String operation = "";
    private Attribute attr = null;

    public Modification(String operation, String name, String value) {
        this.operation = operation;
        attr = new Attribute();
        // A single value goes through setValue; the collection constructor below uses setValues
        // instead.
        attr.setValue(value);
        attr.setName(name);
    }

    public Modification(String operation, String name, Collection values) {
        this.operation = operation;
        attr = new Attribute();
        attr.setValues(values);
        attr.setName(name);
    }

    public Modification(String operation, String name) {
        this.operation = operation;
        attr = new Attribute();
        attr.setName(name);
    }

    /**
     * Leaves the attribute unnamed and empty; the caller must fill it in through getAttribute.
     */
    public Modification(String operation) {
        this.operation = operation;
        attr = new Attribute();
    }

    public String getOperation() {
        return operation;
    }

    public Attribute getAttribute() {
        return attr;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setAttribute(Attribute attr) {
        this.attr = attr;
    }

    public String toString() {
        // For example "com.ibm.daml.model.Modification(add | " followed by the attribute's text
        // and ")".
        return this.getClass().getName() + '(' + operation + " | "
                         + attr + ')';
    }

}
