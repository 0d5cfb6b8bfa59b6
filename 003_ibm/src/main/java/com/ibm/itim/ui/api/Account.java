package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;

import java.util.Collection;
import java.util.Map;

/**
 * Account object interface for use in ITIM.
 * 
 *
 */
public interface Account {
    
    final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

    /** "Special" account attribute that represents the password. */
    static public final String ATTRIBUTE_NAME_PASSWORD = "erpassword";

    /** "Special" account attribute that represents the account owner. */
    static public final String ATTRIBUTE_NAME_OWNER = "owner";

    /**
     * Get the user ID of this account.
     */
    public String getUserId();

    /**
     * Get the profile name of this account.
     */
    public String getProfileName();
    
    /**
     * Return the value of the specified account attribute or <code>null</code>
     * if the attribute has not been set.
     * <p>
     * Note: All attributes of an Account must be retrieved using this
     * API.  In addition to accessing regular LDAP attributes of an Account,
     * usage of this API is required when accessing the following "special"
     * Account attributes:
     * <ul>
     * <br><li>{@link #ATTRIBUTE_NAME_OWNER}</li>
     * <br><li>{@link #ATTRIBUTE_NAME_PASSWORD}</li>
     * <br></ul>
     *
     * @param  attributeName  name of the attribute to query.
     *
     * @return value of the requested attribute.
     */
    Object getAttribute (String attributeName);
    
    /**
     * Set the specified Account attribute to the specified value.
     * <p>
     * Note: All attributes of an Account must be set using this API.  In
     * addition to setting regular LDAP attributes on an Account, usage of this
     * API is required when setting the following "special" Account attributes:
     * <ul>
     * <br><li>{@link #ATTRIBUTE_NAME_OWNER}</li>
     * <br><li>{@link #ATTRIBUTE_NAME_PASSWORD}</li>
     * <br></ul>
     *
     * @param  name    name of the attribute to set.
     * @param  value   value to which the attribute will be set.
     */
    public void setAttribute (String name, Object value);

    /**
     * Remove the specified Account attribute.
     *
     * @param  name    name of the attribute to remove.
     */
    public void removeAttribute (String name);
    
    /**
     * Query whether this account has an owner.
     * <p>
     * Note: An account may not always have an owner, because some services do
     * not support the concept of ownership. Also, operations that limit an
     * account's scope to a particular service might return account instances
     * that are not populated with the account's owner for performance reasons.
     *
     * @return true if this Account has an owner.
     */
    public boolean hasOwner();

    /**
     * Query whether this account has the same owner as the specified account.
     * <p>
     * Note: This method will return <code>false</code> if this account or the
     * <code>other</code> account does not have an owner.
     *
     * @param  other  account with which to compare this account
     * @return        returns true if this account and the <code>other</code>
     *                account have the same owner. Otherwise, returns false.
     */
    public boolean hasSameOwner (Account other);

    /**
     * @returns The person who "owns" this account.  If this account has no
     *          owner (i.e., {@link #getAttribute(String)} with the "owner"
     *          parameter returns "").
     * 
     * @throws ITIMUIException 
     */
	public Person getOwner() throws ITIMUIException;

    /**
     * Sets the specified person to be the new owner of this account.  If
     * <code>person</code> is null, then the resulting account will have no
     * owner (i.e. <code>getAttribute("owner").equals("")</code>).
     * <p>
     * Note: This method may potentially change persistent storage.
     *       The updated value will not be available until the next 'refresh'.
     *
     * @throws ITIMUIException 
     */
	public void setOwner(Person owner) throws ITIMUIException;

    /**
     * Orphan this account. Removes the owner reference.
     * @throws ITIMUIException 
     *
     */
	public void orphan() throws ITIMUIException;
	
	/**
	 * Get the service name (domain) of this account. This name is also returned by Service.getName().
     * @throws ITIMUIException 
	 */
	public String getServiceName() throws ITIMUIException;

    /**
     * Shortcut method to return the service for this account.
     * 
     * @return The service on which the account exists
     * @throws ITIMUIException 
     */
	public Service getService() throws ITIMUIException;
    
    /**
     * This function returns true if the account is an ITIM english-named account
     * like: "ITIM Manager" or "ITIM System Administrator" for example.
     */
    public boolean isITIMAccount();

    /**
     * This function returns true if the account is in existence and is not suspended.
     * It is looked at in the ITIM console to tell the user when it is suspended.
     */
    public boolean isActive();

    /**
     * Set the password for the account.
     */    
    public void setPassword(String password);

    /**
     * Reports whether a password has been supplied for this account object.
     */
    public boolean hasPassword();

    /**
     * Whether or not a restore of the account requires a password.
     * NOTE: This check may involve a roundtrip to the server.
     */
	public boolean isPasswordRequiredOnRestore() throws ITIMUIException;    
    
	/**
	 * Creates this account with the specified owner.
	 * @param owner
     * @throws ITIMUIException 
	 */
	public void create(Service service, Person owner) throws ITIMUIException;
	
	/**
	 * Update this account with the values in the map for the specified attribute names.
	 * @param attributeNames
	 * @param attributeValues
     * @throws ITIMUIException 
	 */
	public void update(Collection attributeNames, Map attributeValues) throws ITIMUIException;
	
	/**
	 * Delete this account.
     * @throws ITIMUIException 
	 */
	public void delete() throws ITIMUIException;
	
	/**
	 * Suspend this account.
     * @throws ITIMUIException 
	 */
	public void suspend() throws ITIMUIException;
	
    /**
     * Restore this account.
     * 
     * @throws ITIMUIException
     */
    public void restore() throws ITIMUIException;
    
    /**
     * Restore this account with an existing local account password.
     * 
     * @throws ITIMUIException
     */
    public void restore(String password) throws ITIMUIException;
	
	/**
	 * Refresh this account.
     * @throws ITIMUIException 
	 */
	public void refresh() throws ITIMUIException;
	
	/**
	 * Change the account password to the supplied one.
	 * <br>
	 * <i>Note: This is called when the user uses the "Change My Password" view to change his
	 *    own password.
	 * @param password
	 * @return true if the password change was successful, false otherwise
     * @throws ITIMUIException 
	 */
	public boolean updateAccountPassword(String password) throws ITIMUIException;
}
