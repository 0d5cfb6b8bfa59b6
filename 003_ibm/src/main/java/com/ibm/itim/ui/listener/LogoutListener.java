package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is used to destroy the client session and redirect to the identity page with a
 * logout flag set.
 */
public class LogoutListener extends ITIMListener {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Invalidates the http session, creates a new SessionWrapper marked as logged out, and
     * redirects to the identity page.
     * 
     * @param ce
     *            The CommandEvent instance - we're only interested in the interface to the
     *            TriggerContext.
     */
    public void commandPerformed(CommandEvent ce) {
        // The TriggerContext instance from the CommandEvent event
        TriggerContext tc = ce.getTriggerContext();
        HttpSession session = tc.getSession();
        // The request is kept so a new session can be created after the old one is invalidated.
        // The old session object must not be used after invalidate, because most calls on it then
        // throw IllegalStateException.
        HttpServletRequest request = (HttpServletRequest)tc.getRequest();

        // Invalidate the http session
        session.invalidate();

        // get a new session
        session = request.getSession(true);

        // recreate client session wrapper
        SessionWrapper wrapper = SessionWrapperUtils.createSessionWrapper(request);

        // Add logout flag
        wrapper.setAttribute("flag.logout", new Object());

        // With a context path of "/app", the redirect goes to "/app/identity".
        StringBuffer redirectPath = new StringBuffer().append(request.getContextPath());
        redirectPath.append("/identity");

        // A redirect rather than a forward, so the browser makes a fresh request after logout.
        tc.setRedirectPath(redirectPath.toString());
    }

}
