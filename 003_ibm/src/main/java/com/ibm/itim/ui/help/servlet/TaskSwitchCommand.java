package com.ibm.itim.ui.help.servlet;

import com.ibm.itim.ui.help.AbstractHelpCommand;
import com.ibm.itim.ui.help.HelpDisplay;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * A command issued from a transaction whenever a new task is selected by
 * the end-user. Updates the current task assistant based on whether
 * the window was previously activated.
 * 
 */
public class TaskSwitchCommand extends AbstractHelpCommand {
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(TaskSwitchCommand.class.getPackage().getName());

	private HelpDisplay helpDisplay = null;

	/**
	 * Creates the command and passes it to the session's help command
	 * manager.
	 * 
	 * @param session
	 *            The session holding the help command manager.
	 * @param helpDisplay
	 *            The helper used to show or hide task assistant.
	 */
	public TaskSwitchCommand(HttpSession session, HelpDisplay helpDisplay) {
		// Looked up before helpDisplay is set, which is fine because nothing runs until
		// invokeCommand below.
		HelpCommandManager manager = (HelpCommandManager) session.getAttribute(MANAGER);
		this.helpDisplay = helpDisplay;
		// The manager calls show or hide here, based on its state, so helpDisplay must be assigned
		// first.
		manager.invokeCommand(this);
	}

	public void activateTaskAssistant() {
		helpDisplay.show();
	}

	public void deactivateTaskAssistant() {
		helpDisplay.hide();
	}

	/**
	 * Task switches only show or hide; the manager never asks for an update.
	 */
	public void updateTaskAssistant() {
		//do nothing
	}
}
