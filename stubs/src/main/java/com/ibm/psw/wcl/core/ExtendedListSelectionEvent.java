// Stand-in for the list selection event of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core;

import java.util.EventObject;

/**
 * A change of selection between two indexes of a model, in the context it happened in.
 */
public class ExtendedListSelectionEvent extends EventObject {

    private final int firstIndex;
    private final int lastIndex;
    private final transient AContext context;

    public ExtendedListSelectionEvent(Object source, int firstIndex, int lastIndex, AContext context) {
        super(source);
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.context = context;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public AContext getContext() {
        return context;
    }
}
