package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * Identity policy interface.
 * 
 *
 */
public interface IdentityPolicy {
	
	/**
	 * Specify that there is no character limit.
	 */
	public static final int NO_CHAR_LIMIT = 0;
	
	/**
	 * Do not modify the existing case of the selected value.
	 */
	public static final int EXISTING_CASE = 0;
	
	/**
	 * Convert the selected value to upper case.
	 */
	public static final int UPPER_CASE = 1;
	
	/**
	 * Convert the selected value to lower case.
	 */
	public static final int LOWER_CASE = 2;

	/**
	 * Get the name of the identity policy.
	 * @return
	 */
	public String getName();
	
	/**
	 * Get the description of the identity policy.
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Get a list of services selected to be associated with the identity policy.
	 * @return
	 */
	public List getServices();
	
	/**
	 * Set the name of the identity policy.
	 * @param name
	 */
	public void setName(String name);

	/**
	 * Set the description of the identity policy.
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * Set the services associated with this identity policy.
	 * @param services
	 */
	public void setServices(List services);
	
	/**
	 * Get the person attributes of the identity policy.
     * @throws ITIMUIException 
	 */
	public List getPersonAttributes() throws ITIMUIException;
	
	/**
	 * Get the first selected identity policy attribute.
	 * @return
	 */
	public String getSelectedFirstAttribute();
	
	/**
	 * Set the first selected identity policy attribute.
	 * @param attribute
	 */
	public void setSelectedFirstAttribute(String attribute);
	
	/**
	 * Get the first character limit selection displayed in the UI.
	 * @return
	 */
	public int getFirstCharLimit();
	
	/**
	 * Set the first character limit selection made in the UI.
	 * @param charLimit
	 */
	public void setFirstCharLimit(int charLimit);
	
	/**
	 * Get the selected initial case for the first value of the identity policy.
	 * @return
	 * @see #EXISTING_CASE
	 * @see #LOWER_CASE
	 * @see #UPPER_CASE
	 */
	public int getFirstCase();
	
	/**
	 * Set the selected initial case for thr first value of the identity policy.
	 * @param caseMode
	 * @see #EXISTING_CASE
	 * @see #LOWER_CASE
	 * @see #UPPER_CASE
	 */
	public void setFirstCase(int caseMode);
	
	/**
	 * Get the second selected identity policy attribute.
	 * @return
	 */
	public String getSelectedSecondAttribute();
	
	/**
	 * Set the second selected identity policy attribute.
	 * @param secondAttribute
	 */
	public void setSelectedSecondAttribute(String secondAttribute);
	
	/**
	 * Get the second character limit selection displayed in the UI.
	 * @return 
	 */
	public int getSecondCharLimit();
	
	/**
	 * Set the second character limit selection made in the UI.
	 * @param charLimit
	 */
	public void setSecondCharLimit(int charLimit);
	
	/**
	 * Get the selected initial case for the second value of the identity policy.
	 * @return
	 * @see #EXISTING_CASE
	 * @see #LOWER_CASE
	 * @see #UPPER_CASE
	 */
	public int getSecondCase();
	
	/**
	 * Set the selected initial case for the second value of the identity policy.
	 * @param caseMode
	 * @see #EXISTING_CASE
	 * @see #LOWER_CASE
	 * @see #UPPER_CASE
	 */
	public void setSecondCase(int caseMode);
	
	/**
	 * Whether this identity policy is global.
	 * @return
	 */
	public boolean isGlobal();
	
	/**
	 * Save the identity policy to persistent storage.
     * @throws ITIMUIException 
	 */
	public void save() throws ITIMUIException;
	
	/**
	 * Delete this identity policy from persistent storage.
     * @throws ITIMUIException 
	 */
	public void delete() throws ITIMUIException;
}
