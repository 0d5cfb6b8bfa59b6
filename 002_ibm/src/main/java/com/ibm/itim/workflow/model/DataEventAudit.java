package com.ibm.itim.workflow.model;

/**
 * Data of a process set or changed by a participant: the data item's name and its new value.
 */
public class DataEventAudit extends EventAudit {
	private String newData;
	private String name;
	private ActivityParticipant participant;

	/**
	 * Leaves name, data and participant null.
	 */
	public DataEventAudit() {
	}

	/**
	 * toInfo keeps name and newData but not the participant. I18NInformationEventAudit passes a
	 * null participant.
	 */
	public DataEventAudit(String newData, String name, ActivityParticipant participant) {
		this.newData = newData;
		this.name = name;
		this.participant = participant;
	}

	public String getNewData() {
		return newData;
	}

	public void setNewData(String newData) {
		this.newData = newData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ActivityParticipant getParticipant() {
		return participant;
	}

	public void setParticipant(ActivityParticipant participant) {
		this.participant = participant;
	}

}
