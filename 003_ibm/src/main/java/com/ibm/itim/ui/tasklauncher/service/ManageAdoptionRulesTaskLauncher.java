package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.service.ARFilterView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Task launcher for "Manage Adoption Rules" task.
 * 
 * This creates the adoption rule filter view and then stores it
 * in the session.
 *
 */
public class ManageAdoptionRulesTaskLauncher extends ITIMTaskLauncher {
    
    private static final String copyright = "Example Confidential - OCO Source Materials (C) " +
            "COPYRIGHT Example Corp. 2005 The source code for this program is not published " +
            "or otherwise divested of " + "its trade secrets, irrespective of what has " +
            "been deposited with the U.S. Copyright Office.";
    
    
    /**
     * The view is stored under "arfilter.sessionid" after set(), so later requests can find the
     * same filter view in the session.
     */
    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Create the adoption rule filter view
        ARFilterView filterview = new ARFilterView(this.sessionWrapper);
        
        // Filter uses its own controller
        filterview.set();
        
        // Store the filter view in our sessionwrapper
        sessionWrapper.setAttribute("arfilter.sessionid", filterview);
                    
        // Go to the filter jsp
        return filterview.getUrl();

    }

}
