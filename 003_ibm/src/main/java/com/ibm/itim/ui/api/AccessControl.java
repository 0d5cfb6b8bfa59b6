package com.ibm.itim.ui.api;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;

import java.util.Collection;

/**
 * Provides access to the access right for a person and the persons access to
 * accounts and account attributes.
 * 
 *
 */
public interface AccessControl {
    
    /**
     * Interface fields are implicitly public static final, so this string is a constant on every
     * implementation.
     */
    final String COPYRIGHT = "IBM Confidential - OCO Source Materials (C) COPYRIGHT IBM Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$
	
	
	/**
	 * Get the name of this access control instance.
	 * @return
	 */
	public String getName();
	
	/**
	 * Get the object class name.
	 * 
	 * @return
	 */
	public ObjectClass getObjectClass();
	
    /**
     * Creates this AccessControl initialized with the the attributes set.
     *
     * @throws ITIMUIException in case on any error.
     */
    public void create() throws ITIMUIException;
	
    /**
     * Deletes this AccessControl.
     *
     * @throws ITIMUIRecoverableException in case of recoverable errors that did not modify internal data.
     * @throws ITIMUIFatalException in case of fatal errors that <i>could</i> have modified ITIM data.
     */
    public abstract void delete() throws ITIMUIRecoverableException, ITIMUIFatalException;
	
	
	/**
	 * Update this AccessControl object.
	 * @param updateAC
	 * @throws ITIMUIException
	 */
	public void update(AccessControl updateAC) throws ITIMUIException;


    /**
     * Return the list of attribute permissions. The attributes are expected to be
     * AttributePermission objects.
     * 
     * @return A list of attribute permissions for this access controls.
    */
	public Collection getAttributePermissions() throws ITIMUIException;
    
    
    /**
     * Return the list of operation permissions. The operations are expected to be
     * a Permissions object.
     * 
     * @return A collection of operation permissions for this access control.
     */
    public Collection getOperationPermissions();
	
	
	/**
	 * Returns true if this access control contains the provided principal.
	 * @param principal
	 * @return
	 */
	public boolean containsPrincipal(String principal);
	
    
    /**
     * Get the members of this ACI.
     * 
     * @return the members associated with this access control, or null.
     * @throws ITIMUIException 
     */
    public Collection getMembers() throws ITIMUIException;
}
