/*
 * Opens the request filter page listing the current user's pending requests. It finds the
 * session's person through the search factory and sets that person as the view's target. It then
 * prepares the view and stores it in the session. Before the page is returned it runs the view's
 * find listener, so results already exist when the page loads.
 */
package com.ibm.itim.ui.tasklauncher.requests;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.listener.requests.RFRequestFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.requests.RFPendingMyView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewMyPendingTaskLauncher extends ITIMTaskLauncher {
	public static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public String processLaunchTask(HttpServletRequest request, HttpServletResponse resp) throws Exception {
		HttpSession session = request.getSession();
		RFPendingMyView rView = new RFPendingMyView(sessionWrapper);

		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		Person myPerson = search.getCurrentPerson();
		// Setting the target comes before set(), so the view is prepared for the current person.
		rView.setTarget(myPerson);
		rView.set();
		sessionWrapper.setAttribute("view_requests_session_id", rView);
		
		
		// The listener must be an RFRequestFindListener or the cast throws ClassCastException.
		// findRequests gets the wrapper, the request's locale and the raw HTTP session.
		RFRequestFindListener requestFindListener = (RFRequestFindListener) rView.getRequestFindListener();
		requestFindListener.findRequests(sessionWrapper, request.getLocale(), session);
		return "/jsp/requests/request_filter.jsp";
	}

}
