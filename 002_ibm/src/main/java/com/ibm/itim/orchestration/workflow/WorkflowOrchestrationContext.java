package com.ibm.itim.orchestration.workflow;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.orchestration.AbstractOrchestrationContext;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.ProcessData;
import com.ibm.itim.workflow.model.type.WorkflowRequester;

/**
 * An operation a running workflow activity asks for: its process runs as a child of that
 * activity, for the requester of the parent process, in the background or not, with a callback
 * (an ICallback) told when it ends.
 */
public class WorkflowOrchestrationContext extends AbstractOrchestrationContext {
	private final long processId;
	private final long activityId;
	private final boolean background;
	private final Object callback;

	public WorkflowOrchestrationContext(long processId, long activityId) {
		// Runs in the foreground, with no callback.
		this(processId, activityId, false, null);
	}

	public WorkflowOrchestrationContext(long processId, long activityId, boolean background, Object callback) {
		this.processId = processId;
		this.activityId = activityId;
		this.background = background;
		this.callback = callback;
	}

	/**
	 * Each call builds a new ExecutionContext for the parent process. Nothing is kept between
	 * calls.
	 */
	private WorkflowProcess parent() {
		return new ExecutionContext(processId).getProcessVO();
	}

	protected WorkflowRequester getRequester() {
		ProcessParticipant p = parent().getRequester();
		// Carries over the parent's requester type and DN. Null when the parent process has none.
		return p == null ? null : new WorkflowRequester(p.getType(), p.getDistinguishedName());
	}

	protected DistinguishedName getTenantDN() {
		return parent().getTenantDN();
	}

	protected long run(ProcessData data) throws Exception {
		// Links the new process to the parent's activity before it is executed.
		data.setParent(processId, activityId);
		WorkflowRequester requester = getRequester();
		// Falls back to the platform ("P") of the data's tenant when the parent has no requester.
		// The callback must be an ICallback or null, or the cast throws ClassCastException.
		return new ExecutionContext().executeProcess(new ExecutionContext(processId, activityId),
				requester != null ? requester : new WorkflowRequester("P", data.getTenantDN()), data, background,
				(ICallback) callback);
	}
}
