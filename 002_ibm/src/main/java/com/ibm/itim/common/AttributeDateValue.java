package com.ibm.itim.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A date attribute value. Its string form is the directory's generalized time in UTC,
 * <code>yyyyMMddHHmm'Z'</code>; it reads that form with or without seconds, and a string of
 * digits alone as milliseconds since 1970.
 */
public class AttributeDateValue extends Date {
	private static final long serialVersionUID = 1L;

	/**
	 * The length of the string, 14 or 12, picks the pattern.
	 */
	private static final String[] PATTERNS = { "yyyyMMddHHmmss", "yyyyMMddHHmm" };

	public AttributeDateValue(long time) {
		super(time);
	}

	public AttributeDateValue(Date date) {
		super(date.getTime());
	}

	/** A generalized time; without a zone it is taken as UTC. */
	public AttributeDateValue(String value) {
		this(value, false);
	}

	/**
	 * A generalized time; a value without a zone ("Z" or "+hhmm") is taken in the local time zone
	 * when <code>localTime</code> is true, in UTC otherwise.
	 */
	public AttributeDateValue(String value, boolean localTime) {
		super(parse(value, localTime));
	}

	private static long parse(String value, boolean localTime) {
		if (value == null)
			throw new IllegalArgumentException("no date");
		String s = value.trim();
		TimeZone zone = localTime ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
		// A trailing Z outweighs localTime: the value is UTC.
		if (s.endsWith("Z") || s.endsWith("z")) {
			s = s.substring(0, s.length() - 1);
			zone = TimeZone.getTimeZone("UTC");
		} else if (s.length() > 5 && (s.charAt(s.length() - 5) == '+' || s.charAt(s.length() - 5) == '-')) {
			zone = TimeZone.getTimeZone("GMT" + s.substring(s.length() - 5));
			s = s.substring(0, s.length() - 5);
		}
		int dot = s.indexOf('.');
		String fraction = dot < 0 ? "" : s.substring(dot + 1);
		if (dot >= 0)
			s = s.substring(0, dot);
		// Any other length is read as milliseconds from the whole trimmed input, so a value with a
		// zone or fraction then fails.
		if (s.length() != 12 && s.length() != 14) {
			try {
				return Long.parseLong(value.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("not a generalized time: " + value);
			}
		}
		SimpleDateFormat format = new SimpleDateFormat(s.length() == 14 ? PATTERNS[0] : PATTERNS[1]);
		// Strict: a month 13 or a minute 60 is rejected, not rolled over.
		format.setLenient(false);
		format.setTimeZone(zone);
		try {
			long millis = format.parse(s).getTime();
			if (fraction.length() > 0)
				millis += Math.round(Double.parseDouble("0." + fraction) * 1000);
			return millis;
		} catch (ParseException | NumberFormatException e) {
			throw new IllegalArgumentException("not a generalized time: " + value);
		}
	}

	public int compareTo(AttributeDateValue other) {
		return super.compareTo(other);
	}

	/** The generalized time of this date in UTC, <code>yyyyMMddHHmm'Z'</code>. */
	public String toString() {
		// Seconds and milliseconds are dropped, so parsing this string back loses them.
		SimpleDateFormat format = new SimpleDateFormat(PATTERNS[1]);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(this) + "Z";
	}
}
