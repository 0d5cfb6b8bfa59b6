/*
 * Launches password-policy management: it builds a filter view from the inherited session wrapper
 * and locale and titles it with three keys. It gives the view a find listener bound to the view
 * and a close listener for its operate area, then puts four command buttons on its results pane
 * before finalizing, storing and returning the view's URL. Each button is a CommandInfo joining a
 * command key, a label key, a fresh listener and an enable mode.
 */
package com.ibm.itim.ui.tasklauncher.service;

import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.service.PasswordPolicyChangeGlobalListener;
import com.ibm.itim.ui.listener.service.PasswordPolicyChangeSelectedListener;
import com.ibm.itim.ui.listener.service.PasswordPolicyCreateListener;
import com.ibm.itim.ui.listener.service.PasswordPolicyDeleteSelectedListener;
import com.ibm.itim.ui.listener.service.PasswordPolicyFilterFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.FilterResultsView;
import com.ibm.itim.ui.view.service.PasswordPolicyFilterView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Task launcher for the Manage Password Policies task.
 */
public class ManagePasswordPoliciesTaskLauncher extends ITIMTaskLauncher {
	
	private static final String copyright = 
	"Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " + 
	"The source code for this program is not published or otherwise divested of " +
	"its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
     * The logger
     */
    private static final Logger logger = Logger.getLogger(ManagePasswordPoliciesTaskLauncher.class.getPackage().getName());

    /**
     * Command properties key.
     */
    private static final String COMMAND_CREATE = "create";
    /**
     * Command keys; each is paired with the label key of the same action below when the
     * CommandInfo objects are built.
     */
    private static final String COMMAND_CHANGE = "change";
    private static final String COMMAND_DELETE = "delete";
    private static final String COMMAND_CHANGE_GLOBAL = "change_global";

    /**
     * Command properties label or button key.
     */
    private static final String LABEL_CREATE = "CREATE_DOTTED";
    private static final String LABEL_CHANGE = "CHANGE_SELECTED";
    private static final String LABEL_DELETE = "DELETE_SELECTED";
    private static final String LABEL_CHANGE_GLOBAL = "CHANGE_GLOBAL_POLICY";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // Construct the view
        PasswordPolicyFilterView pview = new PasswordPolicyFilterView(sessionWrapper, locale);
        // Passes title keys, not resolved text, unlike the account-defaults launcher, which looks
        // the text up itself.
        pview.setTitle("MANAGE_POLICIES", "MANAGE_PASSWORD_POLICIES", "SELECT_PASSWORD_POLICIES");

        /*
         * Sets the command info details into the view.
         */
		// Password policy find listener
		pview.setFindListener(new PasswordPolicyFilterFindListener(pview));

		// Set the filter instruction
		pview.setInstructionKey("MANAGE_PASSWORD_POLICIES");

		// Set the target commands
		TaskCloseListener operateInfos = TaskCloseListener.getInstance();
		// The close listener comes from getInstance rather than a new object.
		pview.setOperateCommandInfos(operateInfos);

        FilterResultsView result = pview.getResultsView();
        
        result.setInstructionKey("MANAGE_PASSWORD_POLICIES_RESULTS");
        
        // Exactly four slots filled at fixed indexes 0 to 3; another command needs a larger array
        // and a free index, or its assignment throws ArrayIndexOutOfBoundsException.
        CommandInfo[] infos = new CommandInfo[4];
        
    	// Create and change-global use MODE_ENABLE_ALWAYS, change uses MODE_ENABLE_SINGLE_SELECT
    	// and delete MODE_ENABLE_SELECTION, the same modes the manage-services launcher gives its
    	// create, change and delete tasks.
    	CommandInfo createCommandInfo = new CommandInfo(COMMAND_CREATE, LABEL_CREATE, new PasswordPolicyCreateListener(), CommandInfo.MODE_ENABLE_ALWAYS);
        infos[0] = createCommandInfo;
    	
    	CommandInfo changeCommandInfo = new CommandInfo(COMMAND_CHANGE, LABEL_CHANGE, new PasswordPolicyChangeSelectedListener(), CommandInfo.MODE_ENABLE_SINGLE_SELECT);
        infos[1] = changeCommandInfo;
        
        CommandInfo deleteCommandInfo = new CommandInfo(COMMAND_DELETE, LABEL_DELETE, new PasswordPolicyDeleteSelectedListener(), CommandInfo.MODE_ENABLE_SELECTION);
        infos[2] = deleteCommandInfo;
        
        CommandInfo changeGlobalCommandInfo = new CommandInfo(COMMAND_CHANGE_GLOBAL, LABEL_CHANGE_GLOBAL, new PasswordPolicyChangeGlobalListener(), CommandInfo.MODE_ENABLE_ALWAYS);
        infos[3] = changeGlobalCommandInfo;
        
        // Set results view data
        result.setCommandInfos(infos);

		// Do the final setup.
		pview.doFinalSetup();

        // Initialize the view resource.
        pview.set();

		// The URL comes from the view after set, not a fixed JSP path.
		return pview.getUrl();
    }

    
}
