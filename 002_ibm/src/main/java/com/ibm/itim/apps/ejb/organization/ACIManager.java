/*
 * Declares the remote calls for reading and changing the access rights and authorization owners of
 * a directory entry named by its DN, plus lookups of custom classes, their attribute names and
 * categories. Every call takes the caller's AuthenticationObject first. The eight calls that read
 * or change an entry's rights or owners also declare AuthorizationException, while the lookups
 * declare only RemoteException and ApplicationException.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the ACIManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface ACIManager extends EJBObject {

	Collection getAccessRightList(AuthenticationObject authObj, DistinguishedName entityDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Picks one of the entry's access rights by its name, where getAccessRightList returns all of
	 * them.
	 */
	AccessRight getAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, String aciName)
			throws RemoteException, ApplicationException, AuthorizationException;

	void addAuthorizationOwner(AuthenticationObject authObj, DistinguishedName entityDN, Collection authOwners)
			throws RemoteException, ApplicationException, AuthorizationException;

	void removeAuthorizationOwner(AuthenticationObject authObj, DistinguishedName entityDN, Collection authOwners)
			throws RemoteException, ApplicationException, AuthorizationException;

	Collection getAuthorizationOwners(AuthenticationObject authObj, DistinguishedName entityDN)
			throws RemoteException, ApplicationException, AuthorizationException;

	void addAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, AccessRight accessRight)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Takes both the right as it stands and its replacement, rather than a name or identifier.
	 */
	void modifyAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, AccessRight oldAccessRight, AccessRight newAccessRight)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Removes a whole collection of rights in one call, while addAccessRight adds only one.
	 */
	void removeAccessRight(AuthenticationObject authObj, DistinguishedName entityDN, Collection delACL)
			throws RemoteException, ApplicationException, AuthorizationException;

	DistinguishedName getOrgDN(AuthenticationObject authObj, DistinguishedName entityDN)
			throws RemoteException, ApplicationException;

	Collection getCustomClasses(AuthenticationObject authObj, String category)
			throws RemoteException, ApplicationException;

	Collection getAllAttributeNames(AuthenticationObject authObj, String customClass)
			throws RemoteException, ApplicationException;

	String getCategory(AuthenticationObject authObj, String customClass)
			throws RemoteException, ApplicationException;

	Collection getAllCategories(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;

	/**
	 * Takes no DN, unlike the calls above, so the answer depends only on the caller's
	 * AuthenticationObject.
	 */
	boolean isSystemAdmin(AuthenticationObject authObj)
			throws RemoteException, ApplicationException;
}
