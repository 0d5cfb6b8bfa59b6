package com.ibm.itim.ui.view;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.psw.cct.context.CctTaskContext;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/*
 * Container for communication between the resource listener view and the
 * resource listener task launcher. It holds the listener, the command event
 * and the resource list, and switches the task context's task class to the
 * resource listener task launcher and back.
 */
public class ResourceListenerLauncherView {
    /**
     * Fixed session key: only one launcher view per session, and set() replaces any earlier one.
     */
    private static final String ID = "view.launcher.resource_listener";

    private SessionWrapper _wrapper;

    private IResourceListener _listener;

    private CommandEvent _commandEvent;

    private List _resourceList;

    private CctTaskContext _taskContext;

    private String _originalTaskClassName;

    public ResourceListenerLauncherView(SessionWrapper wrapper,
                                         CctTaskContext taskContext,
                                         IResourceListener listener,
                                         CommandEvent commandEvent,
                                         List resourceList) {
        _wrapper = wrapper;
        _taskContext = taskContext;
        _listener = listener;
        _commandEvent = commandEvent;
        _resourceList = resourceList;
        // The task class name is captured at construction, so resetTaskContext restores the value
        // from that time, even if the context changed in between.
        _originalTaskClassName = (String)_taskContext.get("TASK_CLASS");
    }

    public void prepareTaskContext() {
        // The launcher class is resolved once and cached; the task context is given only its name.
        _taskContext.put("TASK_CLASS", (resourceListenerTaskLauncherClass==null ? (resourceListenerTaskLauncherClass = classForName("com.ibm.itim.ui.tasklauncher.ResourceListenerTaskLauncher")) : resourceListenerTaskLauncherClass).getName());
    }

    public void resetTaskContext() {
        // If TASK_CLASS was absent at construction, this puts null back.
        _taskContext.put("TASK_CLASS", _originalTaskClassName);
    }

    public void set() {
        _wrapper.setAttribute(ID, this);
    }

    public CommandEvent getCommandEvent() {
        return _commandEvent;
    }

    public IResourceListener getListener() {
        return _listener;
    }

    public List getResourceList() {
        return _resourceList;
    }

    public String getInitialUrl() {
        // Fixed interim page shown while the launcher task runs.
        return "/jsp/common/loading.jsp";
    }

    public static ResourceListenerLauncherView get(SessionWrapper wrapper) {
        return (ResourceListenerLauncherView)wrapper.getAttribute(ID);
    }

    // cached class object for the resource listener task launcher
    static Class resourceListenerTaskLauncherClass;

    // loads a class by name
    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }

}
