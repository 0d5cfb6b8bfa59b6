/*
 * Prepares a recertification policy filter view from the inherited session wrapper and returns the
 * shared filter page path. It follows the same create, set, return order as the account request
 * workflow launcher.
 */
package com.ibm.itim.ui.tasklauncher.workflow;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.workflow.RPFilterView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Redirects to the recertification policy filter page.
 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(HttpServletRequest, HttpServletResponse)
 */
public class ManageRecertPoliciesTaskLauncher extends ITIMTaskLauncher {

    /**
     * Notice text only; processLaunchTask never reads it.
     */
    private static final String copyright =
        "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor Ltd. 2005 " +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with the " +
        "U.S. Copyright Office.";

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // Built from the inherited sessionWrapper; neither request nor response is read in this
        // method.
        RPFilterView view = new RPFilterView(sessionWrapper);
        // Called before returning, so whatever set does is finished before the caller receives the
        // path.
        view.set();
        // Same path the account request workflow launcher returns, so the view type chosen above
        // is the only difference between them.
        return "/jsp/common/filter.jsp";
    }
}
