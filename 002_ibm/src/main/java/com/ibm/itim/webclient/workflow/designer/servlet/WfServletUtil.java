package com.ibm.itim.webclient.workflow.designer.servlet;

import com.ibm.itim.webclient.util.NavigationHelper;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Helpers of the workflow definition servlets. */
public class WfServletUtil {
	/**
	 * The request attribute under which a forwarded page finds its message; WFListServlet reads it
	 * under this name.
	 */
	public static final String MESSAGE = "message";

	private WfServletUtil() {
	}

	/** Hands the request on to the servlet of that name. */
	public static void forwardPage(ServletContext context, HttpServletRequest req, HttpServletResponse res, String page)
			throws ServletException, IOException {
		// The page name is taken from the context root, e.g. "workflow_list" goes to
		// "/workflow_list".
		context.getRequestDispatcher("/" + page).forward(req, res);
	}

	/** Hands the request on to the servlet of that name, with a message for its page. */
	public static void forwardPage(ServletContext context, HttpServletRequest req, HttpServletResponse res, String page,
			String message) throws ServletException, IOException {
		// Set before the forward so that the target page can read it from the same request.
		req.setAttribute(MESSAGE, message);
		forwardPage(context, req, res, page);
	}

	/** The name of the container the user last chose (business unit, else organization). */
	public static String getLastContainerName(HttpServletRequest req) {
		String name = NavigationHelper.getSelectedBusinessUnitName(req);
		return name != null ? name : NavigationHelper.getSelectedOrganizationName(req);
	}

	/**
	 * False for null, "" and whitespace-only strings; "  x " counts as valid.
	 */
	public static boolean isValid(String s) {
		return s != null && s.trim().length() > 0;
	}
}
