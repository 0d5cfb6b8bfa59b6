package com.ibm.itim.apps.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * Remote interface of the session bean that reads, for the managed objects, the directory object a
 * DN names and resolves the relationships of that object (its "parent" container, its
 * "organization", ...). The class name is that of the calling managed object, which tells the
 * kind of object the DN names.
 */
public interface ManagedObjectImpl extends EJBObject {

	/** The directory object of that DN, read for the given user. */
	Object getData(DistinguishedName user, DistinguishedName name, String moClassName)
			throws ApplicationException, RemoteException;

	/** The DNs of the objects the named relationship leads to, for the given user. */
	Collection resolveRelationship(DistinguishedName user, DistinguishedName name, String relationship,
			String moClassName) throws ApplicationException, RemoteException;

	/** The same, for the user the signed authentication object stands for. */
	Collection resolveRelationship(AuthenticationObject authObj, DistinguishedName name, String relationship,
			String moClassName) throws ApplicationException, RemoteException;
}
