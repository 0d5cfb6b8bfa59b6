package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ProcessInfo;

/**
 * What a workflow script sees of its execution context: the process as "process" and the
 * activity that runs the script (if any) as "activity". The process is a copy; a result the
 * script sets on it (process.setResult("AA")) is kept for the process.
 */
public class WorkflowScriptingRuntimeContext {

	private final ExecutionContext context;
	private WorkflowProcess process;
	private String result;

	public WorkflowScriptingRuntimeContext(final ExecutionContext context) {
		this.context = context;
	}

	public WorkflowProcess getProcess() {
		// Fetched on first use. The result read then is what keepResult compares against.
		if (process == null) {
			process = context.getProcessVO();
			result = process.getResult();
		}
		return process;
	}

	/** The activity running the script; null for a script of the process itself. */
	public Activity getActivity() {
		// Activity id 0 marks a script of the process itself.
		return context.getActivityId() == 0L ? null : context.getActivityVO();
	}

	/** Keeps for the process the result the script set on its copy. */
	void keepResult() {
		// String.valueOf lets null compare equal to null. Nothing is written if the script never
		// asked for the process.
		if (process == null || String.valueOf(result).equals(String.valueOf(process.getResult())))
			return;
		// The result is set on freshly read process info, so only the result is taken from the
		// copy.
		final ProcessInfo current = context.getProcessInfo();
		current.setResult(process.getResult());
		context.updateProcess(current);
	}
}
