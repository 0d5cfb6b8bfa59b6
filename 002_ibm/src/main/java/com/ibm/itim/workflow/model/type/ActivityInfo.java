package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.model.Activity;

/**
 * An activity as the workflow engine keeps it (a row of ACTIVITY): the activity, the definition
 * it runs, the subprocess it started, and its loop, retry and lock counters. Activities sort in the
 * order they were made (by id), as a process's activity list shows them.
 */
public abstract class ActivityInfo extends Activity implements WorkflowItem, Comparable {
	/**
	 * Compares by id only, and the other object must be an ActivityInfo, else a
	 * ClassCastException. Long.compare keeps the order right even where ids differ by more than an
	 * int holds.
	 */
	public int compareTo(Object other) {
		return Long.compare(getId(), ((ActivityInfo) other).getId());
	}

	public abstract String getActivityDefId();

	public abstract void setActivityDefId(String id);

	public abstract long getSubProcessID();

	public abstract void setSubProcessID(long subProcessId);

	public abstract int getLoopCount();

	public abstract void setLoopCount(int loopCount);

	public abstract int incrementLoopCount();

	public abstract int getLoopRunCount();

	public abstract void setLoopRunCount(int loopRunCount);

	public abstract int decrementLoopRunCount();

	public abstract int getRetryCount();

	public abstract void setRetryCount(int retries);

	public abstract int incrementRetryCount();

	public abstract int getLockCount();

	public abstract void setLockCount(int count);

	public abstract int incrementLockCount();

	public abstract int decrementLockCount();
}
