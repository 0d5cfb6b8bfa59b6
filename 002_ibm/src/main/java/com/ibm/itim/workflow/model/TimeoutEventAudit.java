package com.ibm.itim.workflow.model;

/**
 * An activity ran out of time with its participant.
 */
public class TimeoutEventAudit extends EventAudit {
	/**
	 * toInfo stores this event with only the common fields, without the participant.
	 */
	private ActivityParticipant participant;

	public TimeoutEventAudit(ActivityParticipant participant) {
		this.participant = participant;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
