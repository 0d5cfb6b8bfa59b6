package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * Challenge/Response settings interface.
 * 
 *
 */
public interface ChallengeResponseSettings {

	/**
	 * Admin defined challenge questions
	 */
	public static final int MODE_ADMIN_DEFINED = 0;

	/**
	 * User defined challenge questions
	 */
	public static final int MODE_USER_DEFINED = 1;
	
	/**
     * Determine whether challenge and response is enabled for this
     * ITIM installation.
     *
     * @return <code>true</code> if challenge and response is enabled, and
     * <code>false</code> otherwise.
     */
    public boolean isEnabled();

	/**
     * Get the mode of the challenge response questions.
     * Possible values are:
     * MODE_ADMIN_DEFINED or
     * MODE_USER_DEFINED.
     *
     * @return int
     */
	public int getMode();

	/**
     * Get the number of challenge questions per user.
     * @return int
     */
	public int getNumberOfChallenges();

	/**
     * Return an ordered list of challenge questions.
     */
	public List getChallengeQuestions();
	
	/**
     * Set the status of the challenges/response feature.
     */
	public void setEnabled(boolean isEnabled);

	/**
     * Set the mode of the challenge response to one of the
     * following values:
     * MODE_ADMIN_DEFINED or
     * MODE_USER_DEFINED.
     */
	public void setMode(int mode);

	/**
     * Set the number of challenge questions per user.
     */
	public void setNumberOfChallenges(int challenges);

	/**
     * Set an ordered list of challenge questions.
     */
	public void setChallengeQuestions(List questions);
	
	/**
	 * Initialize the object with the challege response settings.
     * @throws ITIMUIException 
	 */
	public void init() throws ITIMUIException;
	
	/**
	 * Save the current settings to persistent storage
     * @throws ITIMUIException 
	 */
	public void update() throws ITIMUIException;
}
