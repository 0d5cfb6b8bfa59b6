package com.ibm.itim.apps.impl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the {@link ManagedObjectImpl} session bean, bound as
 * <code>enroleejb.ManagedObjectImplHome</code>.
 */
public interface ManagedObjectImplHome extends EJBHome {
	/**
	 * The bean is stateless: any instance serves any call. Callers remove it after use.
	 */
	ManagedObjectImpl create() throws CreateException, RemoteException;
}
