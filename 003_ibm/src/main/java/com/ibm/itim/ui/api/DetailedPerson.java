package com.ibm.itim.ui.api;

/**
 * Internal API for an ITIM Person that provides access to ITIM internal interfaces.
 * 
 * 
 */
public interface DetailedPerson extends Person {
	
	/**
	 * Get the DN of this person.
	 * @return
	 */
	public String getDN();
	
	/**
	 * Get the profile name of this person.
	 * @return
	 */
	public String getProfileName();

	/**
	 * Get the instance of the internal ITIM person object.
	 * @return
	 */
	public com.ibm.itim.dataservices.model.domain.Person getPerson();
}
