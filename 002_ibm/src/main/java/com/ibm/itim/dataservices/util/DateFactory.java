package com.ibm.itim.dataservices.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates as the directory keeps them.
 */
public class DateFactory {
	private DateFactory() {
	}

	/** The time now in GMT as a generalized time, e.g. "202612121330Z". */
	public static String getDateAdjustedForGMT() {
		// Precision is the minute. A new format is made on each call because SimpleDateFormat must
		// not be shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm'Z'");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date());
	}
}
