package com.ibm.itim.ui.api;

/**
 * Detailed Participant Interface
 * This interface is used to hide away the details of the ITIM internals
 * to the Owner/Supervisor selectors.
 * 
 * 
 */
public interface DetailedParticipant extends Participant {
	
	/**
	 * Get the detailed participant instance. This is the ITIM internal interface.
	 * @return
	 */
	public com.ibm.itim.workflow.definition.Participant getParticipant();
}
