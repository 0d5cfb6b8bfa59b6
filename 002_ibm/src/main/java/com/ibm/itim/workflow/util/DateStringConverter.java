package com.ibm.itim.workflow.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Turns the dates of the workflow tables into the strings their columns hold and back: a
 * fixed-width form in UTC, so that the strings sort and compare as the dates do.
 */
public class DateStringConverter {
	/**
	 * Every field is zero-padded to a fixed width and runs from year down to milliseconds, so
	 * string order is time order.
	 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * A new SimpleDateFormat is made on each call because one instance must not be shared across
	 * threads.
	 */
	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Out-of-range fields, such as month 13, are rejected rather than rolled over.
		format.setLenient(false);
		return format;
	}

	/** The string of a date; null for null. */
	public static String dateToString(Date date) {
		return date == null ? null : format().format(date);
	}

	/** The date of a string written by {@link #dateToString(Date)}; null for null or an empty string. */
	public static Date stringToDate(String value) {
		if (value == null || value.trim().length() == 0)
			return null;
		try {
			return format().parse(value.trim());
		} catch (ParseException e) {
			// Text that does not parse throws IllegalArgumentException, with the ParseException as
			// its cause.
			throw new IllegalArgumentException("not a workflow date: " + value, e);
		}
	}
}
