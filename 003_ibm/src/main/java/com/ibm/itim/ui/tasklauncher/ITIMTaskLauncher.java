/*
 * Base class for task launchers, built on the template method pattern. launchTask stores the
 * factory, a new session wrapper and the request locale in inherited fields. It then asks the
 * subclass for a URL through processLaunchTask and points the given forward at that URL.
 */
package com.ibm.itim.ui.tasklauncher;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.ITIMUIBase;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.navigation.WebForward;
import com.ibm.itim.ui.navigation.WebForwardFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ITIMTaskLauncher extends ITIMUIBase implements ITaskLaunchProcessor {

    private static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    private WebForwardFactory forwardFactory = null;

    public ITIMTaskLauncher() {
        forwardFactory = WebForwardFactory.getInstance();
    }

    /**
     * The three fields must be set before processLaunchTask runs, because subclasses read them
     * there. A null URL from the subclass is passed directly to setForward.
     */
    public WebForward launchTask(HttpServletRequest servletReq, HttpServletResponse servletResp,
            AbstractITIMManagerFactory factory, WebForward forward) throws Exception {
        modelFactory = factory;
        // A wrapper is created on each launch.
        sessionWrapper = SessionWrapperUtils.createSessionWrapper(servletReq);
        locale = servletReq.getLocale();
        String url = processLaunchTask(servletReq, servletResp);
        forward.setForward(servletReq, url);
        return forward;
    }

    /**
     * A template method pattern used by launchTask
     * 
     * @param req
     * @param resp
     * @return URL to forward to
     * @throws Exception
     */
    public abstract String processLaunchTask(HttpServletRequest req, HttpServletResponse resp) throws Exception;

}
