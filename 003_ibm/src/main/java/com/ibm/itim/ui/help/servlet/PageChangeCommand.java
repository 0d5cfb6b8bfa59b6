package com.ibm.itim.ui.help.servlet;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.help.AbstractHelpCommand;
import com.ibm.itim.ui.help.HelpDisplay;

import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * A command issued from a transaction when the main page contents change and
 * the task assistant needs to update accordingly.
 */
public class PageChangeCommand extends AbstractHelpCommand {
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(PageChangeCommand.class.getPackage().getName());

	private HelpDisplay displayHelper = null;

	/**
	 * Creates the command and passes it to the session's help command
	 * manager.
	 * 
	 * @param session
	 *            The session holding the help command manager.
	 * @param displayHelper
	 *            The helper used to update task assistant.
	 * @throws ITIMUIException
	 */
	public PageChangeCommand(HttpSession session, HelpDisplay displayHelper) throws ITIMUIException {
		// Must be assigned before invokeCommand, which may call updateTaskAssistant at once.
		this.displayHelper = displayHelper;
		HelpCommandManager manager = (HelpCommandManager) session.getAttribute(MANAGER);
		// Requires a manager under MANAGER in the session, otherwise this throws
		// NullPointerException.
		manager.invokeCommand(this);
	}

	/**
	 * The manager only ever calls update for page changes, so show and hide are never reached.
	 */
	public void activateTaskAssistant() {
		// do nothing
	}

	public void deactivateTaskAssistant() {
		// do nothing
	}

	public void updateTaskAssistant() {
		displayHelper.update();
	}
}
