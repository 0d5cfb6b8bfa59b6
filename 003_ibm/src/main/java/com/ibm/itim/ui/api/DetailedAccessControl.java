package com.ibm.itim.ui.api;

import com.ibm.itim.dataservices.model.AccessRight;

/**
 * Access control interface.
 * 
 *
 */
public interface DetailedAccessControl extends AccessControl {
    
	/**
	 * Get the access right instance.
	 * @return
	 */
	public AccessRight getAccessRight();
    
}
