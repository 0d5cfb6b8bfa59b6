package com.ibm.itim.workflow.engine;

import java.util.List;

/**
 * The notification of a work order: its messages (WorkOrderMessage, one for each locale of its
 * recipients) and the topic of a group mail.
 */
public class WorkflowWorkOrderRuntimeContext {

	private final ExecutionContext executionContext;
	private final List workOrderMessages;
	private final String groupEmailTopic;

	/**
	 * Keeps the list it is given, so later changes by the caller show through
	 * getWorkOrderMessages.
	 */
	public WorkflowWorkOrderRuntimeContext(final ExecutionContext executionContext, final List workOrderMessages,
			final String groupEmailTopic) {
		this.executionContext = executionContext;
		this.workOrderMessages = workOrderMessages;
		this.groupEmailTopic = groupEmailTopic;
	}

	public ExecutionContext getExecutionContext() {
		return executionContext;
	}

	public List getWorkOrderMessages() {
		return workOrderMessages;
	}

	public String getGroupEmailTopic() {
		return groupEmailTopic;
	}
}
