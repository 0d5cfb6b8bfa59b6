package com.ibm.itim.workflow.engine;

import java.io.Serializable;

/**
 * A message to the engine about a process: what happened (its type) and to which process and
 * activity.
 */
public class WorkflowContext implements Serializable {

	/** The time of an activity ran out. */
	public static final int ACTIVITY_TIMEOUT = 5;

	private final int type;
	private final long processId;
	private final long activityId;

	public WorkflowContext(final int type, final long processId, final long activityId) {
		this.type = type;
		this.processId = processId;
		this.activityId = activityId;
	}

	public int getType() {
		return type;
	}

	public long getProcessId() {
		return processId;
	}

	long getActivity() {
		return activityId;
	}

	public String toString() {
		return "WorkflowContext(" + type + ", " + processId + ", " + activityId + ")";
	}
}
