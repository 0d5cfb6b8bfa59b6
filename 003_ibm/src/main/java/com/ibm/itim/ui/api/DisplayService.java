package com.ibm.itim.ui.api;

/**
 * Interface allowing access to the display name of a service.
 * 
 *
 */
public interface DisplayService {
	
	/**
	 * Return the name used for display in the view.
	 * @return
	 */
	public String getName();
}
