/*
 * Opens the request filter page listing the current user's own requests. It looks up the session's
 * person through the search factory and makes that person the view's target. It then prepares the
 * view and stores it in the session. Finally it runs the view's find listener at once, so requests
 * are searched before the page is returned.
 */
package com.ibm.itim.ui.tasklauncher.requests;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.listener.requests.RFRequestFindListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.requests.RFAllMyView;

import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ViewAllMyTaskLauncher extends ITIMTaskLauncher {
	private static final String copyright = "Example Vendor Confidential - OCO Source Materials (C) COPYRIGHT Example Vendor 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static Logger logger = Logger.getLogger("com.ibm.itim.ui");

	public String processLaunchTask(HttpServletRequest request,
			HttpServletResponse resp) throws Exception {
		HttpSession session = request.getSession();
		RFAllMyView view = new RFAllMyView(sessionWrapper);
		
		Search search = AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		Person myPerson = search.getCurrentPerson();
		// The target is set before set() so that the view is prepared for this person.
		view.setTarget(myPerson);
		view.set();
		// This key is shared with the other request launchers, so it holds whichever request view
		// was launched.
		sessionWrapper.setAttribute("view_requests_session_id", view);
		
		// The cast requires the view's listener to be an RFRequestFindListener; any other type
		// throws ClassCastException here. The search runs after the view is stored and uses the
		// request locale, not the inherited locale field.
		RFRequestFindListener requestFindListener = (RFRequestFindListener) view.getRequestFindListener();
		requestFindListener.findRequests(sessionWrapper, request.getLocale(), session);
		return "/jsp/requests/request_filter.jsp";
	}

	
}
