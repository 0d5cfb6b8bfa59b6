// Stand-in for the layout base of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.layout;

import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.WContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * A container that places its children, each with layout constraints (a layout cell).
 */
public abstract class AWLayout extends WContainer {

    private final Map constraints = new HashMap();

    protected AWLayout() {
    }

    /** Adds a child with its layout constraints. */
    protected void add(WComponent child, Object constraint) {
        add(child);
        constraints.put(child, constraint);
    }

    /** The constraints the child was added with, or null. */
    public Object getConstraint(WComponent child) {
        return constraints.get(child);
    }

    protected boolean removeChild(WComponent child) {
        constraints.remove(child);
        return super.removeChild(child);
    }
}
