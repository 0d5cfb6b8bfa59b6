package com.ibm.itim.scheduling;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A schedule that recurs at a minute of an hour of the days it names (local time). Month, day
 * of month and hour take -1 for "every" (monthly, daily, hourly); a month of 0 (not set) also
 * means every month. A day of month of 0 leaves the day to the day of week (1 Sunday to 7
 * Saturday) when that is above 0, else every day. An hour of 0 is midnight; the minute is 0 to
 * 59. Months run from 1 to 12.
 */
public class RecurringTimeSchedule implements Serializable {
	private static final long serialVersionUID = -1609745418059289787L;
	/** How far ahead a date that matches is looked for (a 29th of February included). */
	private static final int DAYS_AHEAD = 8 * 366;

	private int minute;
	private int hour;
	private int dayOfMonth;
	private int month;
	private int dayOfWeek;

	public RecurringTimeSchedule(int minute, int hour, int dayOfMonth, int month, int dayOfWeek) {
		this.minute = minute;
		this.hour = hour;
		this.dayOfMonth = dayOfMonth;
		this.month = month;
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * @return the first time after <code>time</code> (milliseconds) that the schedule names, or
	 *  -1 when it names none (e.g. the 31st of a month of 30 days)
	 */
	public long schedule(long time) {
		// Uses the default time zone, so "local time" is the JVM's.
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// Days are tried from the start of the day of time. At 10:30, a daily 09:15 is not after
		// time, so tomorrow's 09:15 is returned.
		for (int n = 0; n < DAYS_AHEAD; n++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			if (!isScheduledDay(day)) {
				continue;
			}
			int firstHour = hour == -1 ? 0 : hour;
			int lastHour = hour == -1 ? 23 : hour;
			// An hour of -1 tries every hour of the day, first to last.
			for (int h = firstHour; h <= lastHour; h++) {
				Calendar candidate = (Calendar) day.clone();
				candidate.set(Calendar.HOUR_OF_DAY, h);
				// A negative minute is taken as 0.
				candidate.set(Calendar.MINUTE, Math.max(minute, 0));
				// Strictly after, so a time that falls on a scheduled instant gets the next one.
				if (candidate.getTimeInMillis() > time) {
					return candidate.getTimeInMillis();
				}
			}
		}
		// No day within DAYS_AHEAD matched, as with February 30.
		return -1;
	}

	private boolean isScheduledDay(Calendar day) {
		if (month > 0 && day.get(Calendar.MONTH) + 1 != month) {
			return false;
		}
		// A day of month above 0 wins over the day of week.
		if (dayOfMonth > 0) {
			return day.get(Calendar.DAY_OF_MONTH) == dayOfMonth;
		}
		if (dayOfMonth == 0 && dayOfWeek > 0) {
			return day.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
		}
		return true;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
}
