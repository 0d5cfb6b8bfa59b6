package com.ibm.itim.webclient.util;

import javax.servlet.http.HttpServletRequest;

/**
 * The screen a list hands the user on to (e.g. the form viewer) and the list to come back to:
 * kept in the session ("nextScreen", "returnScreen") when the sequence is made.
 */
public class ScreenSequence {
	public static final String NEXT_SCREEN = "nextScreen";
	public static final String RETURN_SCREEN = "returnScreen";

	private final String next;

	public ScreenSequence(HttpServletRequest req, String next) {
		this.next = next;
		// Overwrites the next and return screens of any earlier sequence in the same session.
		req.getSession(true).setAttribute(NEXT_SCREEN, next);
		String servletPath = req.getServletPath();
		// The servlet path is stored without its leading slash: "/PersonList" gives "PersonList".
		// An empty path or "/" leaves the earlier return screen in place.
		if (servletPath != null && servletPath.length() > 1)
			req.getSession().setAttribute(RETURN_SCREEN, servletPath.substring(1));
	}

	public String getNext() {
		return next;
	}
}
