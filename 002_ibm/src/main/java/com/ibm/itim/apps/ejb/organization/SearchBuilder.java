/*
 * Declares the remote calls a client uses to build searches. They run from entity types and the
 * object classes of a profile category down to the attributes and object profile of one class.
 * They also give profile names for several categories and the logical context of a DN. A client
 * gets this interface from SearchBuilderHome.create() and makes the calls on it.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.ObjectProfile;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the SearchBuilder session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface SearchBuilder extends EJBObject {

	Collection getEntityTypes(AuthenticationObject signedToken)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	Collection getEntityClasses(AuthenticationObject signedToken, String objectProfileCategory)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	Collection getAttributes(AuthenticationObject signedToken, String objectProfileClass)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Takes the same kind of argument as getAttributes but is a separate call; the two results are
	 * not tied together by this interface.
	 */
	Collection getAttributesByCategory(AuthenticationObject signedToken, String objectProfileClass)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	ObjectProfile getObjectProfile(AuthenticationObject signedToken, String objectProfileClass)
			throws RemoteException, AuthorizationException, AppProcessingException, ApplicationException;

	/**
	 * Takes an array of categories, where getEntityClasses takes a single one.
	 */
	Collection getObjectProfileNames(AuthenticationObject signedToken, String [] cat)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	Collection getAttributeNames(AuthenticationObject signedToken, String objectClassName)
			throws AppProcessingException, AuthorizationException, RemoteException, ApplicationException;

	/**
	 * The only call here that does not declare AuthorizationException; it takes a DN as a plain
	 * string and returns a CompoundDN.
	 */
	CompoundDN getLogicalContext(AuthenticationObject signedToken, String dn)
			throws AppProcessingException, RemoteException, ApplicationException;
}
