package com.ibm.itim.ui.api;

/**
 * Interface that provides access to the ITIM internal objects contained in this object.
 * <br>
 * <b>NOTE:</b>
 * This interface must be used _ONLY_ by internal ITIM classes.
 * 
 *
 */
public interface DetailedAccount extends Account {
    /**
     * Retrieve the service DN associated with this account.
     * 
     * @return
     */ 
	public String getServiceDN();
	
	
	/**
	 * Retrieve the DN of the account owner.
	 * @return
	 */
	public String getOwnerDN();
	
	
	/**
	 * Retrieve the profile name of the service with which this account is associated.
	 * @return
	 */
	public String getServiceProfileName();
	
	
	/**
	 * Retrieve the DN of this account.
	 * @return
	 */
	public String getDN();
}
