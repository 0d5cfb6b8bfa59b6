/*
 * Launches the properties report. It clears one saved session entry, prepares a properties view
 * from the session wrapper and locale, and returns a fixed report page.
 */
package com.ibm.itim.ui.tasklauncher.reports;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.reports.PropertiesView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PropertiesTaskLauncher extends ITIMTaskLauncher
{
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

     /**
      * Launches Properties view
      */
	public String processLaunchTask(HttpServletRequest request,	HttpServletResponse response) throws Exception 
	{
		// This entry is removed before the view is built and set, so set() runs without the value
		// left by an earlier launch.
		sessionWrapper.removeAttribute("pagename.reports.properties");
		PropertiesView view = new PropertiesView(sessionWrapper, locale);
		view.set();

		return "/jsp/reports/properties.jsp";
	}

}
