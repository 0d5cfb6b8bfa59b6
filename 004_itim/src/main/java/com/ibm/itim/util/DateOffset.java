package com.ibm.itim.util;

import java.util.Date;

/**
 * Moves dates by a time-zone offset.
 */
public class DateOffset {
	/** The date moved by the offset, in milliseconds. */
	public static Date correctOffset(Date date, int offset) {
		// An offset of -3600000 moves the date one hour earlier.
		return date == null ? null : new Date(date.getTime() + offset);
	}
}
