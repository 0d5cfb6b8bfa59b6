package com.ibm.itim.webclient.adhocreport.util;

import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.TimezoneUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

/** Dates of the report pages, as the user gives and reads them in the browser's time zone. */
public class DateFunctions {
	private DateFunctions() {
	}

	/**
	 * The instant of the given day (1-31), month (1-12), year, hour and minute in the browser's
	 * time zone (TimezoneUtil).
	 */
	public static Date getClientDate(HttpServletRequest req, int day, int month, int year, int hour, int minute) {
		// Working in GMT and clearing first leaves no seconds, milliseconds or zone shift from the
		// current time in the fields.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(year, month - 1, day, hour, minute, 0);
		// The offset is in hours and may be fractional; 5.5 gives 19800000 ms. Subtracting it
		// turns the browser's wall clock into UTC: 10:00 at +2 becomes 08:00 GMT.
		long offset = Math.round(TimezoneUtil.getTimezoneOffset(req).doubleValue() * 3600000);
		return new Date(cal.getTimeInMillis() - offset);
	}

	/**
	 * A date shown to the user: a Date in the browser's time zone and language (medium date, short
	 * time); anything else as its text, null as "".
	 */
	public static String getDateInStringFormat(HttpServletRequest req, Object date) {
		if (date instanceof Date)
			return ClientDateFormatter.getClientDate("MS", (Date) date, req);
		return date == null ? "" : date.toString();
	}
}
