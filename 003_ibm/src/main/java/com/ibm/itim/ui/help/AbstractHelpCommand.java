package com.ibm.itim.ui.help;

/**
 * An abstract class that serves as the base class for all Help commands.
 */
public abstract class AbstractHelpCommand {
	/**
	 * Key under which the session stores the HelpCommandManager that every command constructor
	 * looks up.
	 */
	public static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// Constants
	public static final String MANAGER = "command.manager";

	/**
	 * Signals that task assistant should be shown.
	 */
	public abstract void activateTaskAssistant();

	/**
	 * Signals that task assistant should be hidden.
	 */
	public abstract void deactivateTaskAssistant();

	/**
	 * Signals that task assistant should update the help page.
	 */
	public abstract void updateTaskAssistant();

}
