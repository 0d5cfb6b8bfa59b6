package com.ibm.itim.webclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/**
 * A date a page posts under a name ("yyyy-MM-dd HH:mm", "yyyy-MM-ddTHH:mm" or "yyyy-MM-dd"), in
 * the browser's time zone, read as a server date.
 */
public class DateCollector {
	/**
	 * Longer forms come first. Parsing ignores trailing text, so trying the date-only form first
	 * would accept "yyyy-MM-dd HH:mm" and drop the time.
	 */
	private static final String[] FORMATS = { "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private final String text;

	public DateCollector(HttpServletRequest req, String name) {
		String value = req.getParameter(name);
		// The parameter is read and trimmed once. A parameter that is missing or only blanks gives
		// no date.
		text = value == null ? null : value.trim();
	}

	/** The posted date, or null when none (or no date) was posted. */
	public Date getServerDate(HttpServletRequest req) {
		if (text == null || text.length() == 0)
			return null;
		double offsetHours = TimezoneUtil.getTimezoneOffset(req).doubleValue();
		for (int i = 0; i < FORMATS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(FORMATS[i]);
			format.setLenient(false);
			// Non-lenient, so a month of 13 fails instead of rolling over. Read as GMT, the parse
			// yields the bare wall-clock time.
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			try {
				Date wallClock = format.parse(text);
				// With a browser at +2 hours, 10:00 posted becomes 08:00 GMT.
				return new Date(wallClock.getTime() - Math.round(offsetHours * 3600000));
			} catch (ParseException e) {
				// next form
			}
		}
		return null;
	}
}
