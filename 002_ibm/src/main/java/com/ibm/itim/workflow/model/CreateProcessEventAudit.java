/*
 * Holds the requesting ProcessParticipant as its only own state, set by the constructor and
 * replaceable through setParticipant.
 */
package com.ibm.itim.workflow.model;

/**
 * A process was created by its requester.
 */
public class CreateProcessEventAudit extends EventAudit {
	private ProcessParticipant participant;

	public CreateProcessEventAudit(ProcessParticipant participant) {
		this.participant = participant;
	}

	public ProcessParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ProcessParticipant participant) {
		this.participant = participant;
	}

}
