package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the PersonManager session bean: create() hands out its remote interface.
 */
public interface PersonManagerHome extends EJBHome {

	/**
	 * Containers call create() for each new reference; failures arrive as CreateException or
	 * RemoteException.
	 */
	PersonManager create()
			throws CreateException, RemoteException;
}
