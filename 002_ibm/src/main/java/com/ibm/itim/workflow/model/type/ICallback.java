package com.ibm.itim.workflow.model.type;

import java.io.Serializable;

/**
 * Told when a process started with it has ended (completed or aborted), with the process as it
 * ended.
 */
public abstract class ICallback implements Serializable {

	/**
	 * This is called with the process in the state in which it ended.
	 */
	public abstract void processCompleted(ProcessInfo process);
}
