package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

/**
 * Extends Search with lookups by DN string. Each lookup throws ITIMUIException when the entry
 * cannot be obtained.
 */
public interface DetailedSearch extends Search {
	
	/**
	 * Get a person object represented by the DN.
	 * 
	 * @param dn
	 * @return
	 */
	public Person getPersonByDNStr(String dn) throws ITIMUIException;
	
	/**
	 * Get an account object represented by the DN.
	 * @param dn
	 * @return
	 */
	public Account getAccountByDNStr(String dn) throws ITIMUIException;
	
	/**
	 * Get the group with the supplied DN.
	 * 
	 * @param dn
	 * @return
	 */
	public Group getGroupByDNStr(String dn) throws ITIMUIException;
	
	/**
	 * Get a group instance of the role with the supplied DN.
	 * 
	 * @param dn
	 * @return
	 */
	public Group getGroupByRoleDNStr(String dn) throws ITIMUIException;
	
	/**
	 * Get a service instance with the supplied DN.
	 * 
	 * @param dn
	 * @return
	 */
	public Service getServiceByDNStr(String dn) throws ITIMUIException;
}
