package com.ibm.itim.ui.help.servlet;

import com.ibm.itim.ui.help.AbstractHelpCommand;

import java.util.logging.Logger;

/**
 * Dispatches help commands depending on their type and on whether task
 * assistant is currently activated.
 */
public class HelpCommandManager {
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(HelpCommandManager.class.getPackage().getName());

	// Keeps track of whether task assistant is currently activated.
	private boolean isActivated = false;

	/**
	 * Invoke the correct command implementation. The correct action depends
	 * on the type of event as well as whether task assistant is currently
	 * activated.
	 */
	public void invokeCommand(AbstractHelpCommand command) {
		// Help selections and link clicks change isActivated; the other command types only read it.
		if (command instanceof HelpSelectedCommand) {
			if (isActivated) {
				LOGGER.finest("Closing task assistant");
				command.deactivateTaskAssistant();
				isActivated = false;
			} else {
				LOGGER.finest("Opening task assistant");
				command.activateTaskAssistant();
				isActivated = true;
			}
		} else if (command instanceof PageChangeCommand) {
			// A page change while the assistant is hidden is ignored rather than opening it.
			if (isActivated) {
				LOGGER.finest("Switching pages");
				command.updateTaskAssistant();
			}
		} else if (command instanceof TaskSwitchCommand) {
			// Shows or hides again to match the stored state, since the new task's display may not
			// reflect it.
			if (isActivated) {
				LOGGER.finest("Switching tasks - help currently activated");
				command.activateTaskAssistant();
			} else {
				LOGGER.finest("Switching tasks - help currently deactivated");
				command.deactivateTaskAssistant();
			}
		} else if (command instanceof TMSLinkSelectedCommand) {
			// When hidden, a link click opens the assistant and marks it as activated, so the
			// next help selection closes it.
			if (isActivated) {
				LOGGER.finest("updating task assistant on tms link click");
				command.updateTaskAssistant();
			} else {
				LOGGER.finest("launching help from tms link");
				command.activateTaskAssistant();
				isActivated = true;
			}
		}
	}
}
