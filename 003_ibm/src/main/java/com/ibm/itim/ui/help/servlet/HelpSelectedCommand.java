package com.ibm.itim.ui.help.servlet;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.help.AbstractHelpCommand;
import com.ibm.itim.ui.help.HelpDisplay;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * A command that may be issued from the user to activate the task assistant
 * for the first time or deactivate the task assistant if it is currently
 * active.
 */
public class HelpSelectedCommand extends AbstractHelpCommand {
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(HelpSelectedCommand.class.getPackage().getName());

	private HelpDisplay displayHelper = null;

	/**
	 * Creates the command and passes it to the session's help command
	 * manager.
	 * 
	 * @param session
	 *            The session holding the help command manager.
	 * @param displayHelper
	 *            The helper used to show or hide task assistant.
	 * @throws ITIMUIException
	 */
	public HelpSelectedCommand(HttpSession session, HelpDisplay displayHelper) throws ITIMUIException {
		// Set before invokeCommand, because the manager may call show or hide from inside this
		// constructor.
		this.displayHelper = displayHelper;
		/*
		 * It is necessary to obtain the help manager from the current
		 * session. The help manager's job is to take invoked commands
		 * and execute the correct ones.
		 */
		HelpCommandManager manager = (HelpCommandManager) session.getAttribute(MANAGER);
		// The session must already hold a manager under MANAGER; if not, this throws
		// NullPointerException. The state toggle happens here, so creating the object is the
		// action.
		manager.invokeCommand(this);
	}

	public void activateTaskAssistant() {
		displayHelper.show();
	}

	public void deactivateTaskAssistant() {
		displayHelper.hide();
	}

	/**
	 * The manager never calls update for this command type, so this has nothing to do.
	 */
	public void updateTaskAssistant(){
		// do nothing
	}
}
