/*
 * Records that an activity's participant could not be resolved. ExecutionEntity.toInfo sends it as
 * a plain EventAuditInfo, so the participant is not passed on.
 */
package com.ibm.itim.workflow.model;

/**
 * The participant of an activity could not be resolved.
 */
public class ParticipantResolveFailureEventAudit extends EventAudit {
	private ActivityParticipant participant;

	public ParticipantResolveFailureEventAudit(ActivityParticipant participant) {
		this.participant = participant;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
