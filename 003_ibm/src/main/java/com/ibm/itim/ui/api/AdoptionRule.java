package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.List;

/**
 * Adoption rule interface.
 * 
 *
 */
public interface AdoptionRule {
	
	/**
	 * Constant value indication case sensitivity of the 
	 * corresponding person and account attributes.
	 */
	public static final int CASE_SENSITIVE = 0;
	
	/**
	 * Constant value indication case insensitivity of the 
	 * corresponding person and account attributes.
	 */
	public static final int CASE_INSENSITIVE = 1;

	/**
	 * Retrieve the name of the adoption rule.
	 * @return
	 */
	public String getName();
	
	/**
	 * Get the description of the adoption rule.
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Get the services associated with this adoption rule.
	 * @return
	 */
	public List getServices();

	/**
	 * Set the name of the adoption rule.
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Set the description of the adoption rule.
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * Set the services associated with this adoption rule.
	 * @param service
     * @throws ITIMUIException 
	 */
	public void setServices(List service) throws ITIMUIException;
	
	/**
	 * Get the list of available account attributes.
	 * @return
	 */
	public List getAcctAttributes();
	
	/**
	 * Get the selected account attribute.
	 * @return
	 */
	public String getSelectedAcctAttribute();
	
	/**
	 * Set the selected account attribute.
	 * @param acctAttribute
	 */
	public void setSelectedAcctAttribute(String acctAttribute);
	
	/**
	 * Get the list of available person attributes.
	 * @return
	 */
	public List getPersonAttributes();

	/**
	 * Get the selected person attribute.
	 * @return
	 */
	public String getSelectedPersonAttribute();
	
	/**
	 * Set the selected person attribute.
	 * @param personAttribute
	 */
	public void setSelectedPersonAttribute(String personAttribute);
	
	/**
	 * Whether this adoption rule is global.
	 * @return
	 */
	public boolean isGlobal();
	
	/**
	 * Save this adoption rule to persistent storage.
     * @throws ITIMUIException 
	 */
	public void save() throws ITIMUIException;
	
	/**
	 * Delete this adoption rule from persistent storage.
     * @throws ITIMUIException 
	 */
	public void delete() throws ITIMUIException;
}
