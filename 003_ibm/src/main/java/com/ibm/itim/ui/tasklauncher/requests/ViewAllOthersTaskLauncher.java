/*
 * Opens the request filter page for other users' requests. It builds that view, prepares it and
 * stores it in the session under the key shared with the other request launchers.
 */
package com.ibm.itim.ui.tasklauncher.requests;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.requests.RFAllOthersView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewAllOthersTaskLauncher extends ITIMTaskLauncher {
	public static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse resp) throws Exception {
		RFAllOthersView rView = new RFAllOthersView(sessionWrapper);
		// No target person is set and no search is run here, unlike the launchers for the user's
		// own requests.
		rView.set();
		sessionWrapper.setAttribute("view_requests_session_id", rView);
		return "/jsp/requests/request_filter.jsp";
	}

}
