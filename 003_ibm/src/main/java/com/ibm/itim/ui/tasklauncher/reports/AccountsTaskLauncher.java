/*
 * Launches the accounts report. It prepares an accounts view from the inherited session wrapper
 * and locale, then returns a fixed report page for the caller to show.
 */
package com.ibm.itim.ui.tasklauncher.reports;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.reports.AccountsView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccountsTaskLauncher extends ITIMTaskLauncher
{
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

     /**
      * Launches Accounts view
      */
	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
	{
		AccountsView view = new AccountsView(sessionWrapper, locale);
		// The view is prepared before the page address is returned. It is not stored under a
		// session key here, unlike the request launchers.
		view.set();

		return "/jsp/reports/accounts.jsp";
	}

}
