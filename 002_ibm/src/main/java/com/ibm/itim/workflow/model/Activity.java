package com.ibm.itim.workflow.model;

/**
 * An activity of a running process: the process it belongs to, the definition it was made from and its
 * index among the runs of that definition, its type and subtype, and the subprocess it started.
 */
public class Activity extends ExecutionObject {
	/** The results of an approval, as scripts compare them (activity.resultSummary==activity.APPROVED). */
	public static final String APPROVED = "AA";
	/**
	 * Scripts compare results against these strings, so changing them changes what matches.
	 */
	public static final String REJECTED = "AR";

	private long processId;
	private long subProcessId;
	private String designId;
	/**
	 * Which run of its design this activity is, where one definition runs more than once.
	 */
	private int index;
	private String activityType;
	private String activitySubType;

	public long getProcessId() {
		return processId;
	}

	public void setProcessId(long processId) {
		this.processId = processId;
	}

	/** The result's summary code (SS, SF, AA, AR, ...), as scripts read it. */
	public String getResultSummary() {
		// The same value as getResult, under the name scripts use.
		return getResult();
	}

	public long getSubProcessId() {
		return subProcessId;
	}

	public void setSubProcessId(long subProcessId) {
		this.subProcessId = subProcessId;
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getActivitySubType() {
		return activitySubType;
	}

	public void setActivitySubType(String activitySubType) {
		this.activitySubType = activitySubType;
	}

}
