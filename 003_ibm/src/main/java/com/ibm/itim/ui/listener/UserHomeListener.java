package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.tasklauncher.UserHomeTaskLauncher;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import javax.servlet.http.HttpServletRequest;

/**
 * This class provides the custom command handler for all user home button
 * events; it forwards to the URL of the user's home task, or to the error
 * page if that fails.
 */
public class UserHomeListener extends ITIMListener {
	public void commandPerformed(CommandEvent ce) {

		super.commandPerformed(ce);
		TriggerContext tc = ce.getTriggerContext();
		
		// Launch the home task and forward to its URL
		UserHomeTaskLauncher homeLauncher = new UserHomeTaskLauncher();
		try {
			// Any exception, checked or runtime, is wrapped as ERROR_INTERNAL so the user always
			// reaches some page.
			String homeUrl = homeLauncher.processLaunchTask((HttpServletRequest)tc.getRequest(), null);
			super.setForward(ce, homeUrl);
		} catch (Exception e) {
			forwardToErrorPage(ce, new ITIMUIException("ERROR_INTERNAL", e));
		}

	}
}
