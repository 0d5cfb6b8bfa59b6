package com.ibm.itim.orchestration;

import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.model.type.ProcessData;

/** A context whose processes carry a comment and start in the caller's transaction (at a date, if set). */
public abstract class AbstractOrchestrationContext extends OrchestrationContext {
	static final String START_FAILED = "com.ibm.itim.orchestration.PROCESS_START_FAILED";

	private String comment;

	public void setComment(String comment) throws OrchestrationException {
		this.comment = comment;
	}

	public String getComment() {
		return comment;
	}

	/** Starts the process: its description is the comment. */
	protected long start(ProcessData data) throws OrchestrationException {
		// A null comment leaves the description as it was.
		if (comment != null)
			data.setDescription(comment);
		try {
			return run(data);
		} catch (OrchestrationException e) {
			throw e;
		} catch (Exception e) {
			throw new OrchestrationException(START_FAILED, new Object[] { data.getProcessDefId() }, e);
		}
	}

	/**
	 * Subclasses override this to start the process another way; by default it runs as the
	 * context's requester.
	 */
	protected long run(ProcessData data) throws Exception {
		return run(data, getRequester());
	}

	protected long run(ProcessData data, com.ibm.itim.workflow.model.type.WorkflowRequester requester) throws Exception {
		return new ExecutionContext().executeProcess(requester, data);
	}
}
