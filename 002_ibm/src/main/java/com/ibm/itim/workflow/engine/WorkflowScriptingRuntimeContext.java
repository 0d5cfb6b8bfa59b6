package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.WorkflowProcess;

/**
 * What a workflow script sees of its execution context: the process as "process" and the
 * activity that runs the script (if any) as "activity".
 */
public class WorkflowScriptingRuntimeContext {

	private final ExecutionContext context;

	public WorkflowScriptingRuntimeContext(final ExecutionContext context) {
		this.context = context;
	}

	public WorkflowProcess getProcess() {
		return context.getProcessVO();
	}

	/** The activity running the script; null for a script of the process itself. */
	public Activity getActivity() {
		return context.getActivityId() == 0L ? null : context.getActivityVO();
	}
}
