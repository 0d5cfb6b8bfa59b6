/*
 * Holds the completing participant as its only own state, set by the constructor and replaceable
 * through setParticipant.
 */
package com.ibm.itim.workflow.model;

/**
 * A manual activity completed by its participant.
 */
public class CompleteManualActivityEventAudit extends EventAudit {
	private ActivityParticipant participant;

	public CompleteManualActivityEventAudit(ActivityParticipant participant) {
		this.participant = participant;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
