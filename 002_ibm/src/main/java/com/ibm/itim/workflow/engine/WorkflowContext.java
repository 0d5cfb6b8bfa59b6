package com.ibm.itim.workflow.engine;

import com.ibm.itim.messaging.MessageObject;

/**
 * A message to the engine about a process: what happened (its type) and to which process and
 * activity. It goes to the workflow queue, whose receiver hands it to the engine.
 */
public class WorkflowContext extends MessageObject {

	/** The time of an activity ran out. */
	public static final int ACTIVITY_TIMEOUT = 5;

	private final int type;
	private final long processId;
	private final long activityId;

	public WorkflowContext(final int type, final long processId, final long activityId) {
		// Every message goes to the workflow destination, whatever its type.
		super(new WorkflowMessageDestination());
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

	/**
	 * Package-private. processMessage acts only on ACTIVITY_TIMEOUT (5) and ignores every other
	 * type.
	 */
	long getActivity() {
		return activityId;
	}

	public String toString() {
		return "WorkflowContext(" + type + ", " + processId + ", " + activityId + ")";
	}
}
