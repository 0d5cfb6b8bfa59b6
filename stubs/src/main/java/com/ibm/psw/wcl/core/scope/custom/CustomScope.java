// Stand-in for the custom object scope of the web component framework (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.core.scope.custom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A custom scope held in memory.
 */
public class CustomScope implements ICustomScope, Serializable {

    private final Map attributes = new HashMap();

    public synchronized Object getAttribute(String name) {
        return attributes.get(name);
    }

    public synchronized void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public synchronized void removeAttribute(String name) {
        attributes.remove(name);
    }
}
