/*
 * Sets up a policy filter view for the session, stores it in the session and returns the page
 * address that the prepared view reports.
 */
package com.ibm.itim.ui.tasklauncher.policy;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.policy.IPFilterView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManageIdentityPoliciesTaskLauncher extends ITIMTaskLauncher {
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	
	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		
		IPFilterView  filterView = new IPFilterView(sessionWrapper);
		filterView.set();
		// Whatever later reads this view back from the session must use the same
		// "ipfilter_sessionid" key.
		sessionWrapper.setAttribute("ipfilter_sessionid",filterView);
		// Unlike the report launchers, this page address is not fixed. It is read from the view
		// after set() has run.
		return filterView.getUrl();
}
}
