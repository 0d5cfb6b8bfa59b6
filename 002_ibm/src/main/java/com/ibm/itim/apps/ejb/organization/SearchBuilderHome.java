package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the SearchBuilder session bean: create() hands out its remote interface.
 */
public interface SearchBuilderHome extends EJBHome {

	/**
	 * Each call yields a remote reference; it fails with CreateException or RemoteException.
	 */
	SearchBuilder create()
			throws RemoteException, CreateException;
}
