package com.ibm.itim.workflow.model.type;

/**
 * A process created by its requester (the source).
 */
public class CreateProcessEventAuditInfo extends EventAuditInfo {
	public static final String EVENT_TYPE = "PS";

	public CreateProcessEventAuditInfo() {
		super(EVENT_TYPE);
	}

	/**
	 * The requester of a created process is the event's source.
	 */
	public WorkflowRequester getRequester() {
		return getSource();
	}

}
