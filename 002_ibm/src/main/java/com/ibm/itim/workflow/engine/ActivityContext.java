package com.ibm.itim.workflow.engine;

import com.ibm.itim.scheduling.SchedulingException;

/**
 * A message about an activity of a process, scheduled for later (its escalation when its time
 * runs out).
 */
public class ActivityContext extends WorkflowContext {

	public ActivityContext(final int type, final long processId, final long activityId) throws SchedulingException {
		super(type, processId, activityId);
	}

	/**
	 * The activity id given to the constructor, as the base context keeps it.
	 */
	public long getActivityId() throws SchedulingException {
		return getActivity();
	}
}
