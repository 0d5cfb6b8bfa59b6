package com.ibm.itim.policy.dynanalysis;

/**
 * The state of an analysis: NEW (0), STARTED (1), ANALYZING (2), PARTITIONED (3), COMPLETED (4),
 * STOPPED (5), ABORTED (6), FAILED (7), PARTITIONING_COMPLETE (9); and how many workers have
 * started on it.
 */
public class PolicyAnalysisState {
	public static final int NEW = 0;
	public static final int STARTED = 1;
	public static final int ANALYZING = 2;
	public static final int PARTITIONED = 3;
	public static final int COMPLETED = 4;
	public static final int STOPPED = 5;
	public static final int ABORTED = 6;
	public static final int FAILED = 7;
	/**
	 * No state uses 8.
	 */
	public static final int PARTITIONING_COMPLETE = 9;

	private final int state;
	private final int startedWorkers;

	/**
	 * PolicyAnalysisDAO.getState builds this from a row's STATUS and STARTED_WORKERS.
	 */
	PolicyAnalysisState(int state, int startedWorkers) {
		this.state = state;
		this.startedWorkers = startedWorkers;
	}

	public int getState() throws PolicyAnalysisException {
		return state;
	}

	public int getStartedWorkers() {
		return startedWorkers;
	}

	/**
	 * Only ABORTED counts here; STOPPED and FAILED do not.
	 */
	public boolean isAborted() throws PolicyAnalysisException {
		return state == ABORTED;
	}
}
