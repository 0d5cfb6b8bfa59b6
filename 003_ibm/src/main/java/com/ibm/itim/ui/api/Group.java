package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;

/**
 * API for managing roles and groups within ITIM.
 * 
 *
 */
public interface Group {
	
	/**
	 * This group represents an administrative group
	 */
	public static final int PERSONA_ADMINISTRATOR = 3;
	
	
	/**
	 * This group represents a regular end user
	 */
	public static final int PERSONA_END_USER = 1;
	
	
	/**
	 * This group represents users that have access to certain groups of people within 
	 * the organization.
	 */
	public static final int PERSONA_HELP_DESK = 4;
	
	
	/**
	 * This group represents a manager and only this group should show up under "Manage Users".
	 */
	public static final int PERSONA_MANAGER = 2;
	
	/**
	 * Values 1 to 5 identify personas, and they are not numbered in declaration order.
	 */
	public static final int PERSONA_SERVICE_OWNER = 5;
	
	
	/**
	 * Simple method for creating a group or role.
     * @throws ITIMUIException 
	 */
	void create() throws ITIMUIException;
	
	/**
	 * Simple method for deleting groups or roles.
     * @throws ITIMUIException 
	 */
	public void delete() throws ITIMUIException;
	
	/**
	 * Simple method for getting the description of the group or role.
	 * @return
	 */
	public String getDescription();
	
	/**
	 * Simple method for returning the members. Note, that for PERSONA_ADMINISTRATOR
	 * groups there will be no members to return in which case this will return null.
     * @throws ITIMUIException 
	 */
	public Collection getMembers() throws ITIMUIException;
	
	/**
	 * Simple method for getting the name of the group.
	 * @return
	 */
	public String getName();
	
	/**
	 * Simple method for getting the persona of the group. Personas 
	 * are represented by the PERSONA* static members of this interface.
	 * @return
	 */
	public int getPersona();
	
	/**
	 * Simple method for getting whether or not this is a default group.
	 * @return
	 */
	public boolean isDefaultGroup();
	
	/**
	 * Simple method for setting the description of the group.
	 * @param description
	 */
	public void setDescription(String description);
	
	/**
	 * Add members to this group
	 * @param membersToAdd
     * @throws ITIMUIException 
	 */
	public void addMembers(Collection membersToAdd) throws ITIMUIException;
	
	/**
	 * Set the members of this group.
     * @throws ITIMUIException 
	 */
	public void setMembers(Collection membersToSet) throws ITIMUIException;
	
	/**
	 * Simple method for setting the name of the group or role.
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Simple method to set the persona of the group or role.
	 * @param persona
	 */
	public void setPersona(int persona);
	
	/**
	 * Simple method to save the base attributes of the group or role.
     * @throws ITIMUIException 
	 */
	public void update() throws ITIMUIException;
	
	/**
	 * Get the role ID for the group. This will be null if not a PERSONA_ADMINISTRATOR.
	 * @return
	 */
	public String getRoleID();
}
