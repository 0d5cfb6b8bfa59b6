package com.ibm.itim.workflow.model;

/**
 * A participant picked up a password the process made.
 */
public class PasswordPickupEventAudit extends EventAudit {
	/**
	 * toInfo stores this event with only the common fields, without the participant.
	 */
	private ActivityParticipant participant;

	public PasswordPickupEventAudit(ActivityParticipant participant) {
		this.participant = participant;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
