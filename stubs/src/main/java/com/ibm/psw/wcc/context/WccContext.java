// Stand-in for the task context of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.context;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A context: values put on it over a fixed map of defaults.
 */
public class WccContext implements IWccContext, Serializable {

    private final Map<String, Object> defaults = new HashMap<String, Object>();
    private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

    public WccContext(Map<String, ?> defaults) {
        if (defaults != null) {
            this.defaults.putAll(defaults);
        }
    }

    public Object get(String key) {
        synchronized (values) {
            return values.containsKey(key) ? values.get(key) : defaults.get(key);
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public Map getDefaultContext() {
        return Collections.unmodifiableMap(defaults);
    }
}
