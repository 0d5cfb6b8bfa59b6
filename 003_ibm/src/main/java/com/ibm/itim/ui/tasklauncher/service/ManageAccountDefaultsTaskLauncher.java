/*
 * Launches the manage-account-defaults task by configuring a service filter view that also filters
 * by type, then finalizing it, storing it and returning its URL. The title is resolved to text
 * here from the request locale, and the filter form and its results pane each get their own
 * instruction key. Continue goes to a service-selection listener and cancel to a close listener,
 * and the find listener is given the view itself. Every setter runs before doFinalSetup and set.
 */
package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.service.AccountDefaultsSelectServiceListener;
import com.ibm.itim.ui.listener.service.ServiceFilterWithTypeFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.service.ServiceFilterWithTypeView;

import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Launches the task for 'Manage Account Defaults'
 * 
 */
public class ManageAccountDefaultsTaskLauncher extends ITIMTaskLauncher {

    private static final String copyright = "Example Confidential - OCO Source Materials (C) "
        + "COPYRIGHT Example Corp. 2005 "
        + "The source code for this program is not published or otherwise divested of "
        + "its trade secrets, irrespective of what has been deposited with the U.S. "
        + "Copyright Office.";

    /**
     * The logger
     */
    private static final Logger logger = Logger.getLogger(ManageAccountDefaultsTaskLauncher.class.getPackage().getName());
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // The request locale drives both the title lookups and the view, rather than an inherited
        // locale field.
        Locale locale = request.getLocale();
        
        // Setup the correct title for this service filter view 
        String accountDefaultsTitle = NLSUtils.getArrowed(
                locale,
                NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
                NLSUtils.getPortfolio(locale, "MANAGE_ACCOUNT_DEFAULTS"),
                NLSUtils.getTitle(locale, "SELECT_SERVICE"));
        
        // Create the service find view
        ServiceFilterWithTypeView view = new ServiceFilterWithTypeView(
                sessionWrapper, locale);
        view.setTitle(accountDefaultsTitle);
        view.setInstructionKey("ACCOUNT_DEFAULTS_FIND");
        
        // Some additional target commands
        view.setContinueCommandInfos(new AccountDefaultsSelectServiceListener(), new TaskCloseListener());
        
        // Set the find listener
        view.setFindListener(new ServiceFilterWithTypeFindListener(view));
        // The results pane is a separate view reached through the filter view, so its instruction
        // key is set on it, not on the filter.
        view.getResultsView().setInstructionKey("ACCOUNT_DEFAULTS_RESULTS");
        
        view.doFinalSetup();
        
        // write out the view
        view.set();
        
        // Returns the URL reported by the view rather than a fixed page path.
        return view.getUrl();
    }

}
