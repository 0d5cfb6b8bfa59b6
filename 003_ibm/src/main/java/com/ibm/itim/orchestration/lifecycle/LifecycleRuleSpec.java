package com.ibm.itim.orchestration.lifecycle;

import java.io.Serializable;

/**
 * A lifecycle rule of an entity profile as the entity manager bean hands it out and takes it
 * back (get, add, modify); rules are told apart by their id.
 */
public class LifecycleRuleSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
