/*
 * Starts the change-service task: it builds one arrowed title from a portfolio key and two title
 * keys. It then hands that title, the find and results instruction keys, the button label key, a
 * false flag and two new listeners to the shared service filter setup, and returns the service
 * filter page.
 */
package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.listener.service.ChangeServiceChangeSelectedListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Task launcher for the "Change Service" task.
 */
public class ChangeServiceTaskLauncher extends ITIMTaskLauncher {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) " +
            "COPYRIGHT Example Corp. 2005 The source code for this program is not published " +
            "or otherwise divested of " + "its trade secrets, irrespective of what has " +
            "been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(ChangeServiceTaskLauncher.class.
            getPackage().getName());

    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) 
    		throws Exception {

        // Get filter title
        String portfolioTitle = JspUtils.getPortfolio(request, "MANAGE_SERVICES");
        // Task and step titles come from keys; the step key is the singular SELECT_SERVICE, where
        // the delete launcher uses SELECT_SERVICES.
        String taskTitle = JspUtils.getTitle(request, "CHANGE_SERVICE");
        String selectTitle = JspUtils.getTitle(request, "SELECT_SERVICE");
        // Joins the three resolved titles in portfolio, task, step order into one string for the
        // filter heading.
        String filterTitle = JspUtils.getArrowed(request, portfolioTitle, taskTitle, selectTitle);

        
        // Create change selected listener
        ChangeServiceChangeSelectedListener changeSelectedListener = new ChangeServiceChangeSelectedListener();
        
        // Invoke filter util
        FilterUtils.setupServiceOperateFilter(request,
        		filterTitle,
        		"CHANGE_SERVICE_FIND",
        		"CHANGE_SERVICE_SEARCH_RESULTS",
        		"CHANGE_SELECTED",      
        		false,           		  
        		new ServiceFilterFindListener(),
        		changeSelectedListener);
        
        // The same page the delete launcher returns, so the two tasks differ only in what they
        // pass to the filter setup above.
        return "/jsp/service/service_filter.jsp";

    }
}
