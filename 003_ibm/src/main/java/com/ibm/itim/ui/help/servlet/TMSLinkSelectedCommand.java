package com.ibm.itim.ui.help.servlet;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.help.AbstractHelpCommand;
import com.ibm.itim.ui.help.HelpDisplay;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import javax.servlet.http.HttpServletRequest;

/**
 * A command issued when a TMS link is selected. Updates task assistant with
 * the link's text if it is activated, otherwise opens task assistant.
 */
public class TMSLinkSelectedCommand extends AbstractHelpCommand {

	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * Kept from the event, though no method here reads it.
	 */
	private CommandEvent commandEvent = null;

	private String id = null;

	private HelpDisplay helpDisplay = null;

	public TMSLinkSelectedCommand(CommandEvent ce, final HelpDisplay helpDisplay) throws ITIMUIException {
		this.commandEvent = ce;
		final TriggerContext tc = ce.getTriggerContext();
		final HttpServletRequest req = (HttpServletRequest) tc.getRequest();

		final Object source = ce.getSource();

		// the text of the selected hyperlink identifies the help topic
		if (source instanceof WHyperlink) {
			final WHyperlink hyperlink = (WHyperlink) source;
			id = hyperlink.getText();
		}
		// Assigned before invokeCommand, which may call show or update from inside this
		// constructor.
		this.helpDisplay = helpDisplay;
		/*
		 * It is necessary to obtain the help manager from the current
		 * session. The help manager's job is to take invoked commands
		 * and execute the correct ones.
		 */
		HelpCommandManager manager = (HelpCommandManager) req.getSession().getAttribute(AbstractHelpCommand.MANAGER);
		manager.invokeCommand(this);
	}


	public void activateTaskAssistant() {
		helpDisplay.show();
	}

	/**
	 * The manager never deactivates on a link click.
	 */
	public void deactivateTaskAssistant() {
		// do nothing
	}

	public void updateTaskAssistant() {
		helpDisplay.update(id);
	}

}
