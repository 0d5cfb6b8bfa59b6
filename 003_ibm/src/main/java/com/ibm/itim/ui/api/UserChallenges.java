package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Map;

/**
 * Challenges information cannot be retrieved without identifying to whom they
 * belong.
 */
public interface UserChallenges {

	/**
	 * Retrieves a user's challenges.
	 * 
	 * @return a map with challenges ordered by number.
	 * 
	 * @throws ITIMUIException
	 */
	public Map fetchChallenges() throws ITIMUIException;

	/**
	 * Updates the challenges belonging to a user.
	 * 
	 * @param newChallenges
	 *            The new set of challenges.
	 * 
	 * @return The newly stored challenges.
	 * 
	 * @throws ITIMUIException
	 */
	public Map updateChallenges(Map newChallenges) throws ITIMUIException;

	/**
	 * Checks if challenges are enabled on the system.
	 * 
	 * @return True if enabled, false otherwise.
	 * 
	 * @throws ITIMUIException
	 */
	public boolean isEnabled() throws ITIMUIException;

	/**
	 * Checks if challenges are user defined on the system.
	 * 
	 * @return True if user defined, false otherwise.
	 * 
	 * @throws ITIMUIException
	 */
	public boolean isUserDefined() throws ITIMUIException;
	
	/**
	 * Gets the number of required challenges on the system.
	 * 
	 * @return number of required challenges.
	 * 
	 * @throws ITIMUIException
	 */
	public Integer getNumberOfRequiredChallenges() throws ITIMUIException;

	/**
	 * Checks if users are required to change their challenges on the system.
	 * 
	 * @return True if required, false otherwise.
	 * 
	 * @throws ITIMUIException
	 */
	public boolean isChallengeChangeRequired() throws ITIMUIException;


}
