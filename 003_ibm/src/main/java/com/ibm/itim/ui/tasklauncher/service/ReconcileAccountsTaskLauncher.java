package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.service.ReconcileAccountsSelectServiceListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Task launcher that starts reconciliation by showing a filterable list of services, so a service
 * is picked before any reconcile command runs.
 */
public class ReconcileAccountsTaskLauncher extends ITIMTaskLauncher {
    private static final String copyright = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 "
                                            + "The source code for this program is not published or otherwise divested of its trade secrets, "
                                            + "irrespective of what has been deposited with the U.S. Copyright Office.";

    private static Logger logger = Logger.getLogger(ReconcileAccountsTaskLauncher.class.getName());

    /**
     * Launches the reconcile accounts task.
     * Presents the user with a filterable list of services.
     *
     * @param request The HttpServletRequest object.
     * @param response The HttpServletResponse object
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Logged at finer level, so this entry shows only when that level is enabled for this
        // class's logger.
        logger.finer("Launching reconcile accounts task");

        // create session wrapper
        SessionWrapperUtils.createSessionWrapper(request);

        // setup the filter layer and create a list of services
        setupServiceFilter(request);
        // The session wrapper is created before the filter is set up, because the filter setup
        // runs against the same request and session. The returned path names the page that renders
        // the filter built here.
        return "/jsp/service/service_filter.jsp";
    }

    /**
     * @param request The HttpServletRequest object.
     * @throws ITIMUIException If there is a problem setting the service filter.
     */
    private void setupServiceFilter(HttpServletRequest request) throws ITIMUIException {
        // get the markup for the described page title
        String title = JspUtils.getArrowed(request, JspUtils.getPortfolio(request, "MANAGE_SERVICES"),
                                           JspUtils.getPortfolio(request, "RECONCILE_ACCOUNTS"),
                                           JspUtils.getTitle(request, "SELECT_SERVICE"));

        // get the result listener to be used
        ICommandListener resultsListener = new ReconcileAccountsSelectServiceListener();

        // get the commands to be executed on selected service
        CommandInfo[] commandInfos = new CommandInfo[] {
                new CommandInfo("setup_recon", "SETUP_RECONCILE", resultsListener,
                                CommandInfo.MODE_ENABLE_SINGLE_SELECT),
                new CommandInfo("recon", "RECONCILE_SELECTED", resultsListener,
                                CommandInfo.MODE_ENABLE_SINGLE_SELECT) };

        // set up the actual filter and list box to be used
        FilterUtils.setupServiceResourceFilter(request, title, "SERVICE_FILTER_RECONCILE",
                                               "SERVICE_FILTER_RECONCILE_RESULTS", false,
                                               new ServiceFilterFindListener(), commandInfos);
    }
}
