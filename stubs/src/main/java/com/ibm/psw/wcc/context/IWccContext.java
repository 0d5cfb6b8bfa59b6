// Stand-in for the task context of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.context;

import java.util.Map;

/**
 * The properties of a task open in the console (its URL, title, launcher class, views kept for
 * it): values put on it, over the defaults it was made with.
 */
public interface IWccContext {

    /** The value put under the key, else the default, else null. */
    Object get(String key);

    void put(String key, Object value);

    Object remove(String key);

    /** The properties the context was made with (its task URL under "IWccCanvasProperties.CANVAS_TASK_URL"). */
    Map getDefaultContext();
}
