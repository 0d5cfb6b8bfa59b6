/*
 * Keeps both participants of an assignment event as its only own state, each settable through the
 * constructor or its own setter.
 */
package com.ibm.itim.workflow.model;

/**
 * A work item assigned to a participant, or passed on from another one.
 */
public class AssignmentEventAudit extends EventAudit {
	/**
	 * The participant the item came from; the constructor stores whatever it is given, null
	 * included.
	 */
	private ActivityParticipant oldParticipant;
	private ActivityParticipant participant;

	public AssignmentEventAudit(ActivityParticipant oldParticipant, ActivityParticipant participant) {
		this.oldParticipant = oldParticipant;
		this.participant = participant;
	}

	public ActivityParticipant getOldParticipant() {
		return oldParticipant;
	}

	public void setOldParticipant(ActivityParticipant oldParticipant) {
		this.oldParticipant = oldParticipant;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
