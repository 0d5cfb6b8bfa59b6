/*
 * Holds a message id, which defaults to "0", and an ordered list of operations. Callers build the
 * list with the add, insert and set methods, then read it back directly or look up its bind
 * request. The list is owned by the message: the collection setter copies its argument, while
 * getOperations hands out the live list.
 */
package com.ibm.daml.model;

import java.util.ArrayList;
import java.util.Collection;

public class Message {
    private String id = "0";
    private ArrayList<Operation> operations = new ArrayList<Operation>();

    public Message() {
        super();
    }

    public Message(String messageid) {
        id = messageid;
    }

    public String getId() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * Scans in list order and returns the first BindRequest, or null if there is none; an
     * operation added with insertOperation is checked before all others.
     */
    public Operation getBindRequest() {
        for (Operation op : operations) {
            if (op instanceof BindRequest) {
                return op;
            }
        }
        return null;
    }

    public Collection<Operation> getOperations() {
        // Returns the live list, so edits made through it change this message.
        return operations;
    }

    public void setOperations(Collection<Operation> operations) {
        // Copies the given collection, so later changes to the caller's collection do not reach
        // this message.
        this.operations = new ArrayList<Operation>(operations);
    }

    public void setOperations(Operation operation) {
        // Replaces the whole list with this single operation.
        this.operations.clear();
        this.operations.add(operation);
    }

    public void addOperation(Operation operation) {
        operations.add(operation);
    }

    public void insertOperation(Operation operation) {
        operations.add(0, operation);
    }

    public String toString() {
        StringBuffer result;
        // With the default id this starts as "com.ibm.daml.model.Message 0 [", and each
        // operation's text follows with no separator.
        result = new StringBuffer(this.getClass().getName() + ' ' + id + " [");
        for (Operation op : operations) {
            result.append(op.toString());
        }
        result.append(']');
        return result.toString();
    }
}
