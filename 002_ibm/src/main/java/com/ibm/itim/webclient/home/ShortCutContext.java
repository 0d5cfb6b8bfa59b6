package com.ibm.itim.webclient.home;

import javax.servlet.http.HttpServletRequest;

/**
 * The home page shortcut a request was started from ("shortCutContext" parameter, kept in the
 * session); pages opened from different shortcuts keep their selections apart by it.
 */
public class ShortCutContext {
	public static final String SHORT_CUT_CONTEXT = "shortCutContext";

	private ShortCutContext() {
	}

	/** The shortcut, or "" when the request came from none. */
	public static String getShortCutContext(HttpServletRequest req) {
		String context = req.getParameter(SHORT_CUT_CONTEXT);
		// A shortcut given in the request wins and is remembered, but only in an existing session;
		// none is created here.
		if (context != null) {
			if (req.getSession(false) != null)
				req.getSession(false).setAttribute(SHORT_CUT_CONTEXT, context);
			return context;
		}
		// Without the parameter the shortcut kept last in the session is used, else "".
		Object kept = req.getSession(false) == null ? null : req.getSession(false).getAttribute(SHORT_CUT_CONTEXT);
		return kept == null ? "" : kept.toString();
	}
}
