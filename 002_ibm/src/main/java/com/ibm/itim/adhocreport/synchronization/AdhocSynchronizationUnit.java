package com.ibm.itim.adhocreport.synchronization;

import java.io.Serializable;
import java.util.Calendar;

/**
 * When a report data synchronization runs: month (1-12), day of month, hour and minute; a field
 * left at -1 matches every value (e.g. only hour and minute: every day at that time).
 */
public class AdhocSynchronizationUnit implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 means any value; matches tests for < 0, so any negative field acts the same.
	 */
	private int month = -1;
	private int dayOfMonth = -1;
	private int hour = -1;
	private int minute = -1;

	public int getMonth() { return month; }
	public void setMonth(int month) { this.month = month; }
	public int getDayOfMonth() { return dayOfMonth; }
	public void setDayOfMonth(int dayOfMonth) { this.dayOfMonth = dayOfMonth; }
	public int getHour() { return hour; }
	public void setHour(int hour) { this.hour = hour; }
	public int getMinute() { return minute; }
	public void setMinute(int minute) { this.minute = minute; }

	/** Whether the unit falls on the minute of the given time. */
	public boolean matches(Calendar time) {
		// Calendar.MONTH counts from 0, hence the +1 to compare it with the 1-12 month.
		return (month < 0 || month == time.get(Calendar.MONTH) + 1)
				&& (dayOfMonth < 0 || dayOfMonth == time.get(Calendar.DAY_OF_MONTH))
				&& (hour < 0 || hour == time.get(Calendar.HOUR_OF_DAY))
				&& (minute < 0 || minute == time.get(Calendar.MINUTE));
	}

	public boolean equals(Object other) {
		if (!(other instanceof AdhocSynchronizationUnit))
			return false;
		AdhocSynchronizationUnit u = (AdhocSynchronizationUnit) other;
		return month == u.month && dayOfMonth == u.dayOfMonth && hour == u.hour && minute == u.minute;
	}

	public int hashCode() {
		// Each field has its own range for valid values: 15 January 00:00 gives
		// ((1*32+15)*24+0)*60+0 = 67680.
		return ((month * 32 + dayOfMonth) * 24 + hour) * 60 + minute;
	}

	public String toString() {
		return month + "/" + dayOfMonth + " " + hour + ":" + minute;
	}
}
