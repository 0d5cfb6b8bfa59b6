package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.FilterUtils;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.listener.service.DeleteServiceDeleteSelectedListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is an example of a task launcher that provides basic code to construct a view and push data to the client.
 */
public class DeleteServiceTaskLauncher extends ITIMTaskLauncher {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger logger = Logger.getLogger(DeleteServiceTaskLauncher.class.getPackage().getName());

    /**
     * Processes the launch task.
     * 
     * @param request
     *            the client request
     * @param response
     *            the server response
     * @return the target location for this task
     * @exception throws
     *                an exception if the task processing failed
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) 
    throws Exception {
        // Get filter title
    	String portfolioTitle = JspUtils.getPortfolio(request, "MANAGE_SERVICES");
        // This task uses the plural "SELECT_SERVICES" step title, unlike Change Service's singular
        // one, because several services can be picked for deletion.
        String taskTitle = JspUtils.getTitle(request, "DELETE_SERVICE");
        String selectTitle = JspUtils.getTitle(request, "SELECT_SERVICES");
        // The breadcrumb order is portfolio, task, then selection step, as in Change Service.
        String filterTitle = JspUtils.getArrowed(request, portfolioTitle, taskTitle, selectTitle);

        
        // Create delete selected listener
        DeleteServiceDeleteSelectedListener deleteSelectedListener = new DeleteServiceDeleteSelectedListener();
        
        // Invoke filter util
        FilterUtils.setupServiceOperateFilter(request,
        		filterTitle,
        		"DELETE_SERVICE_FIND",
        		"DELETE_SERVICE_SEARCH_RESULTS",
        		"DELETE_SELECTED",      
        		true,           		  
        		new ServiceFilterFindListener(),
        		deleteSelectedListener);
        
        // This is the same filter page that Change Service uses; the true flag and the delete
        // listener are what make it behave differently.
        return "/jsp/service/service_filter.jsp";

    }
}
