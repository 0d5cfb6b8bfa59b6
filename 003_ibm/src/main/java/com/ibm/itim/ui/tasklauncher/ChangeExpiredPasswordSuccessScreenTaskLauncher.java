/*
 * Ends the expired-password change flow by sending the user to the shared success page. launchTask
 * fills the inherited factory, session wrapper and locale fields, then forwards to the URL from
 * processLaunchTask.
 */
package com.ibm.itim.ui.tasklauncher;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.navigation.WebForward;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeExpiredPasswordSuccessScreenTaskLauncher extends ITIMTaskLauncher {

    /**
     * Same steps as the base launchTask, except that the wrapper comes from
     * SessionWrapperUtils.getSessionWrapper instead of createSessionWrapper.
     */
    public WebForward launchTask(HttpServletRequest servletReq, HttpServletResponse servletResp,
            AbstractITIMManagerFactory factory, WebForward forward) throws Exception {
        super.modelFactory = factory;
        super.sessionWrapper = SessionWrapperUtils.getSessionWrapper(servletReq);
        super.locale = servletReq.getLocale();
        String url = processLaunchTask(servletReq, servletResp);
        forward.setForward(servletReq, url);
        return forward;
    }

    /**
     * A template method pattern used by launchTask
     * 
     * @param req
     * @param resp
     * @return URL of the success page
     */
    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        // The returned session is discarded; under the servlet API this call creates a session if
        // none exists yet.
        req.getSession();
        return "/jsp/common/success.jsp";
    }

}
