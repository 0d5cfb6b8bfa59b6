/*
 * Declares the remote EJB interface whose methods a client calls on a bean reference obtained from
 * its home. Every method takes an AuthenticationObject as its first argument. The methods cover
 * CustomProcess values (list, look up, add, modify and remove them by CompoundDN or
 * DistinguishedName), boolean permission checks, lookups of ObjectProfileOperation values and the
 * saving of operations. The checked exceptions each method declares differ, so callers must handle
 * each method's own set.
 */
package com.ibm.itim.apps.ejb.workflow.designer;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectProfileOperation;
import com.ibm.itim.dataservices.model.workflow.CustomProcess;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.Handle;

/**
 * Extending javax.ejb.EJBObject makes this a remote component interface, so each method must
 * declare RemoteException, and every argument and return value must be serializable to cross the
 * remote call.
 */
public interface WfDesignerManager extends javax.ejb.EJBObject {
	
	/**
	 * Returns a raw Collection, so element types are not checked at compile time and callers must
	 * cast each element themselves.
	 */
	java.util.Collection getWfDefList(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1, java.lang.String p2, boolean p3)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Unlike the list and existence methods, it also declares AppProcessingException, so lookup
	 * failures can surface as either application exception type.
	 */
	CustomProcess getWfDef(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.DistinguishedName p1)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.exception.AppProcessingException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Takes the same CompoundDN and String pair as the trailing arguments of getWfDefList, without
	 * the boolean flag.
	 */
	boolean isWfDefExist(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1, java.lang.String p2)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Returns a CustomProcess rather than void, while modifyWfDef takes no container argument and
	 * returns nothing.
	 */
	CustomProcess addWfDef(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1,
			CustomProcess workflowDef)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.exception.AppProcessingException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	void modifyWfDef(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			CustomProcess workflowDef)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.exception.AppProcessingException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Identifies the process to remove by DistinguishedName, the same key type getWfDef uses.
	 */
	void removeWfDef(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.DistinguishedName p1)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.exception.AppProcessingException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Declares neither ApplicationException nor AppProcessingException, so only remote and
	 * authorization failures are checked here.
	 */
	java.util.Collection getSysUserPersonByFilter(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1, java.lang.String p2, Handle p3)
			throws java.rmi.RemoteException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Takes a javax.ejb.Handle, a serializable reference to an EJB object, as its last parameter,
	 * in the same position as getSysUserPersonByFilter.
	 */
	java.util.Collection getWorkOrderPersonByFilter(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1,
			java.lang.String ssearch, Handle aCompoundDN)
			throws java.rmi.RemoteException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	boolean isOperationAllowed(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.CompoundDN p1, java.lang.String p2)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.authorization.EnroleAuthorizationException;

	/**
	 * Declares no EnroleAuthorizationException, unlike the process-editing methods.
	 */
	Collection getPolicyNamesByWfProcess(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.DistinguishedName p1)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.apps.exception.AppProcessingException;

	Collection getParentWfNamesByWfProcess(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.DistinguishedName p1)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.apps.exception.AppProcessingException;

	/**
	 * Returns a single DistinguishedName for a given DistinguishedName.
	 */
	DistinguishedName getWfOrganizationDN(
			com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
			com.ibm.itim.dataservices.model.DistinguishedName p1)
			throws java.rmi.RemoteException,
			com.ibm.itim.apps.ApplicationException,
			com.ibm.itim.apps.exception.AppProcessingException;
	
	/**
	 * Takes a String key rather than a DN and returns a String.
	 */
	String getAccountProfileName(AuthenticationObject p0,java.lang.String p1)
	throws java.rmi.RemoteException,com.ibm.itim.apps.ApplicationException,
	EnroleAuthorizationException;
	
	boolean isClassOpAllowed(com.ibm.itim.apps.ejb.home.AuthenticationObject p0, DistinguishedName p1,	String p2)
	throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException,
	EnroleAuthorizationException;

	boolean isAttributeOpAllowed(com.ibm.itim.apps.ejb.home.AuthenticationObject p0, DistinguishedName p1,
	String p2, String p3)throws java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException,
	EnroleAuthorizationException;

	/**
	 * Has the same parameter list as isAttributeOpAllowed. The throws clause lists the exceptions
	 * in a different order, which has no effect in Java.
	 */
	boolean isAttributeOpAllowedAtContainer(com.ibm.itim.apps.ejb.home.AuthenticationObject p0,	
	DistinguishedName p1, String p2, String p3) throws 
	EnroleAuthorizationException, com.ibm.itim.apps.ApplicationException,
	java.rmi.RemoteException;
	
	/**
	 * Takes a DistinguishedName plus three Strings, the same shape as isNewOperation, and declares
	 * all four checked exception types.
	 */
	CustomProcess getOperationCustomProcess(com.ibm.itim.apps.ejb.home.AuthenticationObject p0,				
	DistinguishedName p1, java.lang.String p2, java.lang.String p3,java.lang.String p4) 
	throws java.rmi.RemoteException, 
	com.ibm.itim.apps.ApplicationException,
	com.ibm.itim.authorization.EnroleAuthorizationException,
	com.ibm.itim.apps.exception.AppProcessingException;

	/**
	 * The final String parameter is named action, while the others keep positional names.
	 */
	ObjectProfileOperation getOperation(com.ibm.itim.apps.ejb.home.AuthenticationObject p0,	
	DistinguishedName p1, java.lang.String p2, java.lang.String p3,	java.lang.String action)
	throws java.rmi.RemoteException,
	com.ibm.itim.apps.ApplicationException,
	com.ibm.itim.authorization.EnroleAuthorizationException,
	com.ibm.itim.apps.exception.AppProcessingException;
	
	/**
	 * Takes four Strings after the DN, one more than getOperation, and returns the
	 * DistinguishedName of the result.
	 */
	DistinguishedName saveOperation(
	AuthenticationObject p0,
	DistinguishedName p1,
	java.lang.String p2,
	java.lang.String p3,
	java.lang.String p4,
	java.lang.String p5) throws
	
	RemoteException,
	com.ibm.itim.authorization.EnroleAuthorizationException,
	com.ibm.itim.apps.exception.AppProcessingException,
	com.ibm.itim.apps.ApplicationException;
	
	boolean isNewOperation(AuthenticationObject p0,	
	DistinguishedName p1, java.lang.String p2, java.lang.String p3,	java.lang.String p4)
	throws java.rmi.RemoteException,
	com.ibm.itim.apps.ApplicationException,
	com.ibm.itim.authorization.EnroleAuthorizationException,
	com.ibm.itim.apps.exception.AppProcessingException;
	
	/**
	 * Takes only two Strings after the DN and declares no EnroleAuthorizationException.
	 */
	Collection getOperationsFromDirectory(com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
	DistinguishedName p1,java.lang.String p2, java.lang.String p3) 
	throws java.rmi.RemoteException,
	com.ibm.itim.apps.exception.AppProcessingException,
	com.ibm.itim.apps.ApplicationException;
	
	/**
	 * Declares only RemoteException and ApplicationException, so its callers handle no
	 * authorization or processing exception.
	 */
	boolean isProcessRunning(	com.ibm.itim.apps.ejb.home.AuthenticationObject p0,
	com.ibm.itim.dataservices.model.DistinguishedName p1) 
	throws java.rmi.RemoteException,
	   com.ibm.itim.apps.ApplicationException;

}
