// Stand-in for the context adapter base of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.context.adapter;

import com.ibm.psw.wcc.context.IWccContext;

/**
 * Reads the properties of a task context under names of its own; kept in the context under
 * "WccContextAdapterFactory.ADAPTER_REFERENCE".
 */
public abstract class WccPropertyContextAdapter {

    private final IWccContext context;

    public WccPropertyContextAdapter(IWccContext context) {
        this.context = context;
    }

    public IWccContext getContext() {
        return context;
    }

    /** The URL the canvas shows for the task. */
    public String getCanvasTaskURL() {
        return (String) context.get("IWccCanvasProperties.CANVAS_TASK_URL");
    }
}
