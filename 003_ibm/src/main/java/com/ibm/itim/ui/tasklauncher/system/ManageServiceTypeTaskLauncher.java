/*
 * Creates a service type management view from the inherited session wrapper and locale, calls its
 * set method, and returns the management JSP path.
 */
package com.ibm.itim.ui.tasklauncher.system;

import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.system.ManageServiceTypeView;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManageServiceTypeTaskLauncher extends ITIMTaskLauncher {

	private static final String copyright =
		"Acme Confidential - OCO Source Materials " +
		"(C) COPYRIGHT Acme Corp. 2005 " +
		"The source code for this program is not published or otherwise divested of " +
		"its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	public String processLaunchTask(HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		// The session wrapper and locale are fields inherited from ITIMTaskLauncher, and the
		// request and response parameters are not read here.
		ManageServiceTypeView systemProperties = new ManageServiceTypeView(sessionWrapper, locale);
		systemProperties.set();
		return "/jsp/system/manage_service_type.jsp";
	}
}
