/*
 * Opens the request filter page in its all-by-service form. It builds that view, prepares it and
 * stores it in the session before returning the shared filter page.
 */
package com.ibm.itim.ui.tasklauncher.requests;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.requests.RFAllByServiceView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewAllByServicesTaskLauncher extends ITIMTaskLauncher {
	public static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public String processLaunchTask(HttpServletRequest request, HttpServletResponse resp) throws Exception 
	{
		RFAllByServiceView rView = new RFAllByServiceView(sessionWrapper);
		rView.set();
		// Every request launcher in this package stores its view under this one key and returns
		// the same filter page. The stored view is what sets this launch apart.
		sessionWrapper.setAttribute("view_requests_session_id", rView);
		return "/jsp/requests/request_filter.jsp";
	}
}
