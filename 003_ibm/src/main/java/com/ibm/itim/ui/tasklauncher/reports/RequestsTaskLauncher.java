/*
 * Launches the requests report. It builds a requests view from the inherited session wrapper and
 * locale, prepares it, and returns a fixed report page.
 */
package com.ibm.itim.ui.tasklauncher.reports;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.reports.RequestsView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestsTaskLauncher extends ITIMTaskLauncher
{
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

     /**
      * Launches Requests view
      */
	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse response) throws Exception 
	{
		RequestsView view = new RequestsView(sessionWrapper, locale);
		// set() runs before the page address is returned. Nothing is stored under a session key
		// here.
		view.set();

		return "/jsp/reports/requests.jsp";
	}

}
