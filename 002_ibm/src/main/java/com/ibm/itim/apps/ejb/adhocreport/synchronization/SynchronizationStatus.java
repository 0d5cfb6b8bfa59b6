package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import java.io.Serializable;

/**
 * The state of the report data synchronization: what it is doing now, how the last run ended and
 * when, and when the next is scheduled (-1: none is).
 */
public class SynchronizationStatus implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String currentStatus;
	private final String lastStatus;
	private final long lastCompletedTime;
	private final long nextScheduledSynchronizationTime;

	/**
	 * lastStatus is null and lastCompletedTime is 0 when no run has ended.
	 * nextScheduledSynchronizationTime is -1 when no schedule has a next time.
	 */
	public SynchronizationStatus(String currentStatus, String lastStatus, long lastCompletedTime,
			long nextScheduledSynchronizationTime) {
		this.currentStatus = currentStatus;
		this.lastStatus = lastStatus;
		this.lastCompletedTime = lastCompletedTime;
		this.nextScheduledSynchronizationTime = nextScheduledSynchronizationTime;
	}

	public String getCurrentStatus() {
		return currentStatus;
	}

	public String getLastStatus() {
		return lastStatus;
	}

	public long getLastCompletedTime() {
		return lastCompletedTime;
	}

	public long getNextScheduledSynchronizationTime() {
		return nextScheduledSynchronizationTime;
	}
}
