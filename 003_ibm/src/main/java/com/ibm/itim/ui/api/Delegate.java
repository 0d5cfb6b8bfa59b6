package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Date;

/**
 * Delegate work order interface.
 * 
 *
 */
public interface Delegate {
	
	/**
	 * Get the delegate person for this work order.
     * 
     * @throws ITIMUIException 
	 */
	public Person getPerson() throws ITIMUIException;
	
	/**
	 * Get the start date for this delegation.
	 * @return
	 */
	public Date getStart();
	
	/**
	 * Get the end date of this delegation.
	 * @return
	 */
	public Date getEnd();
}
