package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.ManageAccountsSelectServiceListener;
import com.ibm.itim.ui.listener.service.ManageServicesListener;
import com.ibm.itim.ui.listener.service.NonHRFeedServiceFilterFindListener;
import com.ibm.itim.ui.listener.service.ServiceFilterFindListener;
import com.ibm.itim.ui.renderer.ManageServicesTableCellRenderer;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.ServiceFilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class is an example of a task launcher that provides basic code to
 * construct a view and push data to the client.
 * 
 */
public class ManageServicesTaskLauncher extends ITIMTaskLauncher {

    /**
     * Task id, label key and selection mode of each service task
     */
    private static final String[][] TASK_INFOS = {
            { "MANAGE_SERVICES-CREATE_SERVICE", "CREATE",
                    String.valueOf(CommandInfo.MODE_ENABLE_ALWAYS) },
            { "MANAGE_SERVICES-CHANGE_SERVICE", "CHANGE",
                    String.valueOf(CommandInfo.MODE_ENABLE_SINGLE_SELECT) },
            { "MANAGE_SERVICES-DELETE_SERVICE", "DELETE",
                    String.valueOf(CommandInfo.MODE_ENABLE_SELECTION) } };

    /**
     * Processes the launch task.
     * 
     * @param request the client request
     * @param response the server response
     * @return the target location for this task
     * @exception throws an exception if the task processing failed
     */
    public String processLaunchTask(HttpServletRequest request, HttpServletResponse response)
            throws Exception {

        // The locale of the request drives both the view and the arrowed title.
        Locale locale = request.getLocale();

        // Create View
        ServiceFilterView fview = new ServiceFilterView(sessionWrapper, locale);

        // Setup title
        fview.setTitle(NLSUtils.getArrowed(locale, 
                NLSUtils.getPortfolio(locale, "MANAGE_SERVICES"),
                NLSUtils.getTitle(locale, "SELECT_SERVICE")));

        // Setup filter view, depending on if current use is an admin or not
        if (UISecurity.isCurrentUserInRole(
        		sessionWrapper.getSession(), 
        		UISecurity.ROLE_ADMIN))
        {
        	// Role 1 gets the full set of admin commands; every other user gets the service-owner
        	// setup.
        	this.setupServiceFilterForAdmin(fview);
        }
        else
        {
        	// Service owners get no create, change or delete buttons, only continue and cancel.
        	this.setupServiceFilterForServiceOwner(fview);
        }
        
        // Perform final setup
        fview.doFinalSetup();
        
        // Store the view
        fview.set();

        return fview.getUrl();
    }

	/**
	 * Sets up the service filter view for administrators.
	 * 
	 * @param fview the filter view to set up
	 * @throws ITIMUIException 
	 */
	private void setupServiceFilterForAdmin(ServiceFilterView fview)
		throws ITIMUIException 
	{
		// Setup command infos for the target 
		this.setCommandInfos(fview);
		
	    // Setup finder
        fview.setFindListener(new ServiceFilterFindListener());
        
        // Set instruction text
        fview.setInstructionKey("MANAGE_SERVICES_FIND");

        // Setup operate infos
        fview.setOperateCommandInfos(TaskCloseListener.getInstance());

        // Setup the service list view
        FilterResultsView result = fview.getResultsView();
        result.setInstructionKey("MANAGE_SERVICES_RESULTS");
        // Column 0 of the results is rendered as a hyperlink by the manage-services cell renderer.
        result.setHyperlinkCellRenderer(0, ManageServicesTableCellRenderer.class.getName());
        // Multiple selection matches the delete command, which uses mode 1 and may act on several
        // services.
        result.setSelectionMode("multiple");
	}

	/**
	 * Sets up the service filter view for service owners.
	 * 	 
	 * @param fview the filter view to set up
	 */
	private void setupServiceFilterForServiceOwner(ServiceFilterView fview)
	{
		// Setup finder - use NonHR feed find listener
		fview.setFindListener(new NonHRFeedServiceFilterFindListener());
		
		// Exclude service types without accounts
		fview.setIncludeServiceTypesWithoutAccounts(false);
		
		// Set instruction text
        fview.setInstructionKey("MANAGE_SERVICES_FIND_SERVICE_OWNER");

        // Add the continue and cancel buttons
        fview.setContinueCommandInfos(new ManageAccountsSelectServiceListener(), TaskCloseListener.getInstance());
        
        // Setup the service list view
        FilterResultsView result = fview.getResultsView();
        // Service owners get their own results instruction, and no command infos are set on their
        // results view.
        result.setInstructionKey("MANAGE_SERVICES_RESULTS_SERVICE_OWNER");
	}

	/**
	 * Sets the command infos into the results view.
	 * 
	 * @param fview
	 *            the filter view whose results view gets the command infos.
	 * @throws ITIMUIException 
	 */
	private void setCommandInfos(ServiceFilterView fview) throws ITIMUIException
	{
		// Get current user's viewable tasks
        TaskViewManager taskViewManager = modelFactory
                .getTaskViewManager(sessionWrapper.getSession());
        // Viewable tasks are read once per launch, so changes to the user's rights take effect
        // only on the next launch.
        CurrentUserViewableTasks viewableTasks = taskViewManager.getCurrentUserViewableTasks();

        // Listener handling the service commands
        ManageServicesListener listener = new ManageServicesListener(fview);

        // Loop through all pre-defined task infos, only set those that are
        // viewable
        List commandInfos = new ArrayList();
        // Buttons are added in TASK_INFOS order (create, change, delete), so reordering the table
        // reorders the buttons.
        for (int i = 0; i < TASK_INFOS.length; i++) {

            String taskId = TASK_INFOS[i][0];
            String label = TASK_INFOS[i][1];
            // The mode is stored as a string in TASK_INFOS and parsed here; a value that is not a
            // number throws NumberFormatException.
            int mode = Integer.parseInt(TASK_INFOS[i][2]);

            // *** This is the security piece of the code ***
            // Check to see if the current user is allowed to see the current
            // task
            if (viewableTasks.isTaskViewable(taskId)) {
                // The command name comes from the listener, so the same listener instance must
                // handle every command it names.
                String command = listener.getCommandName(taskId);
                commandInfos.add(new CommandInfo(command, label, listener, mode));
            }

        }
        
        // Add refresh button
        commandInfos.add(new CommandInfo("refresh",
        		"REFRESH",
        		listener,
        		CommandInfo.MODE_ENABLE_ALWAYS));

        // Set commands into the result view
		FilterResultsView results = fview.getResultsView();
        // The command list is replaced as a whole, so this call overrides any command infos set
        // earlier on the results view.
        results.setCommandInfos((CommandInfo[]) commandInfos
                .toArray(new CommandInfo[commandInfos.size()]));
		
	}
}
