package com.ibm.itim.workflow.model.type;

/**
 * A work item assigned to a participant (the old one where it was passed on).
 */
public class AssignmentEventAuditInfo extends EventAuditInfo {
	private RuntimeParticipant oldParticipant;

	/**
	 * The constructor fixes this type. oldParticipant stays null until set.
	 */
	public static final String EVENT_TYPE = "AA";

	public AssignmentEventAuditInfo() {
		super(EVENT_TYPE);
	}

	public RuntimeParticipant getOldParticipant() {
		return oldParticipant;
	}

	public void setOldParticipant(RuntimeParticipant oldParticipant) {
		this.oldParticipant = oldParticipant;
	}

}
