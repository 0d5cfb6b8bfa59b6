/*
 * Declares the remote calls for organization containers. They add a container under a parent DN,
 * modify or delete one, search below a parent by profile and name, fetch a tenant's container,
 * walk a container's ancestors, read display and profile names, and test whether a container
 * exists. OrganizationManagerBean turns most internal failures into AppProcessingException, and
 * only deleteOrgContainer also declares ModelRemoveException.
 */
package com.ibm.itim.apps.ejb.organization;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelRemoveException;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainer;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the OrganizationManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface OrganizationManager extends EJBObject {

	/**
	 * containerDName is the parent, not the new entry's DN, and the result is the new container as
	 * stored.
	 */
	DirectoryObject addOrgContainer(AuthenticationObject authObj, DistinguishedName containerDName, OrganizationalContainer newContainer)
			throws RemoteException, AppProcessingException, SchemaViolationException, ApplicationException;

	DirectoryObject modifyOrgContainer(AuthenticationObject authObj, OrganizationalContainer container)
			throws RemoteException, AppProcessingException, SchemaViolationException, ApplicationException;

	Collection getOrgContainerByName(AuthenticationObject authObj, DistinguishedName parentDName, String profile, String name)
			throws AppProcessingException, RemoteException, ApplicationException;

	OrganizationalContainer getTenantContainer(AuthenticationObject authObj, String tenantID)
			throws AppProcessingException, RemoteException, ApplicationException;

	void deleteOrgContainer(AuthenticationObject authObj, DistinguishedName orgDName)
			throws RemoteException, AppProcessingException, ModelRemoveException, ApplicationException;

	/**
	 * signedToken here and in the three calls below is the same kind of AuthenticationObject the
	 * other calls take.
	 */
	Collection getSelfAndParents(AuthenticationObject signedToken, DistinguishedName entityDN)
			throws RemoteException, AppProcessingException, ApplicationException;

	String getName(AuthenticationObject signedToken, String dnStr, String objectCategory)
			throws RemoteException, AppProcessingException, ApplicationException;

	String getContainerProfile(AuthenticationObject signedToken, String cat)
			throws RemoteException, ApplicationException;

	/**
	 * Reports a missing container as false rather than as an exception.
	 */
	boolean isContainerExisted(AuthenticationObject signedToken, DistinguishedName containerDName)
			throws RemoteException, ApplicationException;
}
