package com.ibm.itim.webclient.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/** Server dates shown in the browser's time zone (see TimezoneUtil). */
public class ClientDateFormatter {
	private ClientDateFormatter() {
	}

	/** The date whose wall-clock time in the server's zone is that of the given date in the browser's zone; null stays null. */
	public static Date getClientDate(Date serverDate, HttpServletRequest req) {
		if (serverDate == null)
			return null;
		// Hours to milliseconds, rounded because offsets can be fractional: 5.5 hours gives
		// 19,800,000 ms.
		long clientOffset = Math.round(TimezoneUtil.getTimezoneOffset(req).doubleValue() * 3600000);
		long serverOffset = TimeZone.getDefault().getOffset(serverDate.getTime());
		// Shifted by the difference of the two offsets: with the server at GMT and the browser at
		// +2, 10:00 GMT becomes 12:00, which the server's formatters then print as the browser's
		// time.
		return new Date(serverDate.getTime() + clientOffset - serverOffset);
	}

	/**
	 * The date in the browser's time zone, in the user's language. The style names the date and
	 * the time form by a letter each (S short, M medium, L long, F full, N none: "MM" is a medium
	 * date and time); any other text is a SimpleDateFormat pattern.
	 */
	public static String getClientDate(String style, Date serverDate, HttpServletRequest req) {
		Date client = getClientDate(serverDate, req);
		if (client == null)
			return "";
		Locale locale = LocaleUtil.getLocale(req);
		if (style.matches("[SMLFN]{2}")) {
			int date = style(style.charAt(0));
			int time = style(style.charAt(1));
			// N for the date gives a time-only format, and N for the time gives a date-only
			// format.
			DateFormat format = date < 0 ? DateFormat.getTimeInstance(time, locale)
					: time < 0 ? DateFormat.getDateInstance(date, locale) : DateFormat.getDateTimeInstance(date, time, locale);
			return format.format(client);
		}
		// Any text that is not exactly two style letters is taken as a pattern; SimpleDateFormat
		// throws IllegalArgumentException for a pattern it cannot read.
		return new SimpleDateFormat(style, locale).format(client);
	}

	/**
	 * -1 stands for N: that part of the date is left out.
	 */
	private static int style(char c) {
		switch (c) {
		case 'S':
			return DateFormat.SHORT;
		case 'M':
			return DateFormat.MEDIUM;
		case 'L':
			return DateFormat.LONG;
		case 'F':
			return DateFormat.FULL;
		default:
			return -1;
		}
	}
}
