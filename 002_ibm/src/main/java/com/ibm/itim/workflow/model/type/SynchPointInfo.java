package com.ibm.itim.workflow.model.type;

/**
 * A synchronization point of a running process: where the activity it belongs to (a definition and
 * the index of its run) joins the transitions that lead into it, and how many of them have arrived.
 */
public interface SynchPointInfo {
	/**
	 * A point is keyed by process, activity definition id and activity index.
	 */
	long getProcessId();

	String getActivityDefId();

	int getActivityIndex();

	/** The number of transitions that have arrived at the activity. */
	int getArrivalCount();

	/** Counts one more arrived transition; returns the new count. */
	int incrementArrivalCount();
}
