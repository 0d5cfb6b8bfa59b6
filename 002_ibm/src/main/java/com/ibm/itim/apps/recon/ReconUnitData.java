package com.ibm.itim.apps.recon;

import java.io.Serializable;

/**
 * One reconciliation schedule of a service as the reconciliation manager keeps it: when it runs
 * (month, day of month or of week, hour and minute), how long it may run and how long it took last,
 * whether the service is locked while it runs, and the query (base, filter, attributes) it runs with.
 */
public class ReconUnitData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A plain holder: no setter checks its argument, so the month, day, hour and minute ranges are
	 * those of whoever fills it. Unset number fields stay 0.
	 */
	private long id;
	private int month;
	private int dayOfMonth;
	private int dayOfWeek;
	private int hour;
	private int minute;
	private long maxDuration;
	private long lastReconDuration;
	private boolean lockService;
	/**
	 * Base, filter and attributes are stored as given, and a null stays null.
	 */
	private String reconQueryBase;
	private String reconQueryFilter;
	/**
	 * A raw collection with no element type enforced. The getter hands back the very collection
	 * that was set, so later changes to it show through.
	 */
	private java.util.Collection reconQueryAttributes;

	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public long getLastReconDuration() {
		return lastReconDuration;
	}

	public void setLastReconDuration(long lastReconDuration) {
		this.lastReconDuration = lastReconDuration;
	}

	public boolean isLockService() {
		return lockService;
	}

	public void setLockService(boolean lockService) {
		this.lockService = lockService;
	}

	public String getReconQueryBase() {
		return reconQueryBase;
	}

	public void setReconQueryBase(String reconQueryBase) {
		this.reconQueryBase = reconQueryBase;
	}

	public String getReconQueryFilter() {
		return reconQueryFilter;
	}

	public void setReconQueryFilter(String reconQueryFilter) {
		this.reconQueryFilter = reconQueryFilter;
	}

	public java.util.Collection getReconQueryAttributes() {
		return reconQueryAttributes;
	}

	public void setReconQueryAttributes(java.util.Collection reconQueryAttributes) {
		this.reconQueryAttributes = reconQueryAttributes;
	}
}
