/*
 * Bean for one participant of a workflow activity. The constructor sets at most one of the three
 * participant fields, picked by the participant's class; the setters set each field on its own and
 * do not clear the others. The activity id and escalation type are kept as strings but exposed as
 * Object, so their setters take any value and store its text.
 */
package com.ibm.itim.sdo.store.itim.model;

/**
 * Who does an activity of a workflow (or is escalated to): a role, dynamic role or person, with
 * the activity's id, the participant id of the definition and whether it is the escalation.
 */
public class ITIMActivityParticipant {
	private String activityID;

	private String participantID;

	private String typeEscalation;

	private ITIMRole roleParticipant;

	private ITIMDynamicRole dynamicRoleParticipant;

	private ITIMPerson personParticipant;

	public ITIMActivityParticipant() {
	}

	/** The participant is an ITIMRole, ITIMDynamicRole or ITIMPerson. */
	public ITIMActivityParticipant(String activityID, Object participant, String participantID, String typeEscalation) {
		this.activityID = activityID;
		this.participantID = participantID;
		this.typeEscalation = typeEscalation;
		// A null participant leaves all three fields null; any class other than the three listed
		// is refused with IllegalArgumentException.
		if (participant instanceof ITIMRole)
			roleParticipant = (ITIMRole) participant;
		else if (participant instanceof ITIMDynamicRole)
			dynamicRoleParticipant = (ITIMDynamicRole) participant;
		else if (participant instanceof ITIMPerson)
			personParticipant = (ITIMPerson) participant;
		else if (participant != null)
			throw new IllegalArgumentException("no participant: " + participant.getClass().getName());
	}

	public Object getActivityID() {
		return activityID;
	}

	/**
	 * For example, setting the Integer 12 stores "12", and the getter then returns the String
	 * "12", not the Integer.
	 */
	public void setActivityID(Object activityID) {
		this.activityID = activityID == null ? null : activityID.toString();
	}

	public String getParticipantID() {
		return participantID;
	}

	public void setParticipantID(String participantID) {
		this.participantID = participantID;
	}

	public Object getTypeEscalation() {
		return typeEscalation;
	}

	/**
	 * As with the activity id, only the value's text is kept, so the getter returns a String or
	 * null.
	 */
	public void setTypeEscalation(Object typeEscalation) {
		this.typeEscalation = typeEscalation == null ? null : typeEscalation.toString();
	}

	public ITIMRole getRoleParticipant() {
		return roleParticipant;
	}

	public void setRoleParticipant(ITIMRole role) {
		this.roleParticipant = role;
	}

	public ITIMDynamicRole getDynamicRoleParticipant() {
		return dynamicRoleParticipant;
	}

	public void setDynamicRoleParticipant(ITIMDynamicRole role) {
		this.dynamicRoleParticipant = role;
	}

	public ITIMPerson getPersonParticipant() {
		return personParticipant;
	}

	public void setPersonParticipant(ITIMPerson person) {
		this.personParticipant = person;
	}
}
