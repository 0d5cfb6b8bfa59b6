package com.ibm.itim.ui.tasklauncher;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.navigation.WebForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementations return the forward that selects the next step. ITIMTaskLauncher returns the
 * instance it was given.
 */
public interface ITaskLaunchProcessor {

    static final String TASK_CLASS = "TASK_CLASS";

    static final String FORWARD_URL = "FORWARD_URL";

    /**
     * This method is responsible for performing logic required for the current Task, e.g., set a record, update a
     * record, perform lookup, etc., and returns the forward for the next step in the Task.
     * 
     * @param servletReq
     * @param servletResp
     * @param factory
     * @param forward
     */
    public WebForward launchTask(HttpServletRequest servletReq, HttpServletResponse servletResp,
            AbstractITIMManagerFactory factory, WebForward forward) throws Exception;

}
