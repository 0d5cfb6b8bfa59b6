package com.ibm.itim.ui.api;

/**
 * Base definition that all activity definitions must implement.
 * 
 *
 */
public interface ActivityDefinition {
	/**
	 * This indicates that the activity is an  approval activity definition..
	 */
	public static final int APPROVAL_ACTIVITY_DEFINITION=0;
	
	/**
	 * This indicates that the activity is a mail activity definition.
	 */
	public static final int MAIL_ACTIVITY_DEFINITION=1;
	
	/**
	 * This indicates that the activity is an RFI activity definition.
	 */
	public static final int RFI_ACTIVITY_DEFINITION=2;
	
	/**
	 * Retrieves the name of the approval activity definition
	 * @return
	 */
	public String getName();
	
	/**
	 * Sets the name of the approval activity definition
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Retrieves the participant of the approval activity definition
	 * @return
	 */
	public Participant getParticipant();
	
	/**
	 * Sets the participant of the approval activity definition
	 * @param participant
	 */
	public void setParticipant(Participant participant);
	
	/**
	 * @return An integer indicating the object type. The actual object type is
	 * ActivityDefinition.APPROVAL_ACTIVITY_DEFINITION etc.
	 */
	public int getType();
	
	/**
	 * Creates a deep copy of this object.
	 * @return a deep copy of this object.
	 */
	public Object clone();
}
