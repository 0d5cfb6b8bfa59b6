package com.ibm.itim.webclient.util;

import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The browser's offset from GMT in hours: the pages post it in "timezoneOffset" (kept in the
 * session), else the server's own.
 */
public class TimezoneUtil {
	public static final String TIMEZONE_OFFSET = "timezoneOffset";

	private TimezoneUtil() {
	}

	/**
	 * The posted offset wins over the one kept in the session, which wins over the server's own.
	 */
	public static Double getTimezoneOffset(HttpServletRequest req) {
		String posted = req.getParameter(TIMEZONE_OFFSET);
		HttpSession session = req.getSession(false);
		if (posted != null && posted.trim().length() > 0) {
			try {
				// "-5" gives -5.0, and "5.5" is allowed. It is kept only if a session already
				// exists, since none is created here.
				Double offset = Double.valueOf(posted.trim());
				if (session != null)
					session.setAttribute(TIMEZONE_OFFSET, offset);
				return offset;
			} catch (NumberFormatException e) {
				// not a number: as if none was posted
			}
		}
		Object kept = session == null ? null : session.getAttribute(TIMEZONE_OFFSET);
		if (kept instanceof Double)
			return (Double) kept;
		// A server offset of 3,600,000 ms gives 1.0. This follows the server's daylight-saving
		// state at the moment of the call, not at the date being shown.
		return Double.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
	}
}
