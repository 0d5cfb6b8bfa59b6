package com.ibm.itim.workflow.model.type;

import com.ibm.itim.workflow.model.Assignment;

import java.util.List;

/**
 * A work item as its store holds it (a row of WORKITEM): the assignment, the name of its activity
 * and the input parameters the participant works on.
 */
public class WorkItemInfo extends Assignment {
	private String activityName;
	/**
	 * Null until set.
	 */
	private List inputParameters;

	/**
	 * The ID-named accessors read and write the same values as Assignment's Id accessors; there is
	 * no second field.
	 */
	public long getActivityID() {
		return getActivityId();
	}

	public void setActivityID(long activityId) {
		setActivityId(activityId);
	}

	public long getProcessID() {
		return getProcessId();
	}

	public void setProcessID(long processId) {
		setProcessId(processId);
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public List getInputParameters() {
		return inputParameters;
	}

	public void setInputParameters(List inputParameters) {
		this.inputParameters = inputParameters;
	}
}
