/*
 * Builds a workflow filter view from the inherited session wrapper, calls set on it, then returns
 * the path of the shared filter page.
 */
package com.ibm.itim.ui.tasklauncher.workflow;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.workflow.WorkflowFilterView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Redirects to the manage account request workflows page.
 * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(HttpServletRequest, HttpServletResponse)
 */
public class ManageAccountRequestWorkflowsTaskLauncher extends ITIMTaskLauncher {

    /* (non-Javadoc)
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp)
            throws Exception {
        // The view is built from the launcher's inherited sessionWrapper rather than from req,
        // which this method never reads.
        WorkflowFilterView view = new WorkflowFilterView(sessionWrapper);
        // set runs before the path is returned, so any work it does comes before the caller moves
        // on to the filter page.
        view.set();
        // The path alone does not distinguish this launcher from the recertification policy one;
        // only the view type built above differs.
        return "/jsp/common/filter.jsp";
    }
}
