/*
 * Answers a re-certification task launch with one fixed JSP path and reads neither the request nor
 * the response. The path is handed back to the caller of processLaunchTask.
 */
package com.ibm.itim.ui.tasklauncher.workflow;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Redirects to the page for defining a re-certification task.
 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(HttpServletRequest, HttpServletResponse)
 */
public class DefineReCertTaskLauncher extends ITIMTaskLauncher {

    /**
     * Notice text only; processLaunchTask never reads it.
     */
    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    /**
     * Static and final, so every launch of this task yields the same page.
     */
    private static final String forwardUrl = "/jsp/workflow/def_re_cert.jsp";

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse resp)
            throws Exception {
        // No request parameter or session state is consulted, so repeated calls always return this
        // same path and nothing here throws despite the throws clause.
        return forwardUrl;
    }
}
