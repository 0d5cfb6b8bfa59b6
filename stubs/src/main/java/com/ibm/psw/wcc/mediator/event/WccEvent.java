// Stand-in for a console event of the web console container (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.mediator.event;

import com.ibm.psw.wcc.context.IWccContext;

import java.util.EventObject;

/**
 * An event of the console (a task launched, activated or closed) with the context of its task.
 */
public class WccEvent extends EventObject {

    public static final String TASK_LAUNCH_EVENT = "TASK_LAUNCH_EVENT";
    public static final String TASK_ACTIVATED_EVENT = "TASK_ACTIVATED_EVENT";
    public static final String TASK_CLOSE_EVENT = "TASK_CLOSE_EVENT";

    private final String eventName;
    private final transient IWccContext context;

    public WccEvent(Object source, String eventName, IWccContext context) {
        super(source);
        this.eventName = eventName;
        this.context = context;
    }

    public String getEventName() {
        return eventName;
    }

    public IWccContext getContext() {
        return context;
    }
}
