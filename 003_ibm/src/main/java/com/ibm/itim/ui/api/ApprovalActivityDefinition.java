package com.ibm.itim.ui.api;

/**
 * Approval activity definition interface.
 * 
 *
 */
public interface ApprovalActivityDefinition extends ActivityDefinition {
	
	/**
	 * Retrieves the number of days same as escalation days that must pass before the recipient of the activity
	 * can escalate it to the manager for action.
	 * @return
	 */
	public int getEscalationDays();
	
	/**
	 * Sets the number of days same as escalation days that must pass before the recipient of the activity
	 * can escalate it to the manager for action.
	 * @param escalationDays
	 */
	public void setEscalationDays(int escalationDays);
	
	/**
	 * Retrieves the escalation participant of the approval activity definition
	 * @return
	 */
	public Participant getEscalationParticipant();
	
	/**
	 * Sets the escalation participant of the approval activity definition
	 * @param participant
	 */
	public void setEscalationParticipant(Participant participant);
	
}
