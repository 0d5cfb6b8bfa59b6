package com.ibm.itim.ui.api;

import com.ibm.itim.dataservices.model.DistinguishedName;

/**
 * Interface that provides access to the ITIM internal objects contained in this object.
 * <br>
 * <b>NOTE:</b>
 * This interface must be used _ONLY_ by internal ITIM classes.
 * 
 *
 */
public interface DetailedService extends Service {
	
	/**
	 * Get the account profile name.
	 * @return
	 */
	public String getAccountProfileName();
	
	
	/**
	 * Get the distinguished name of this service.
	 * @return
	 */
	public String getDNString();
	
	
	/**
	 * Get the distinguished name of this service.
	 * @return
	 */
	public DistinguishedName getDN();

	/**
	 * Get the service type's profile name.
	 * @return
	 */
	public String getServiceTypeProfileName();
}
