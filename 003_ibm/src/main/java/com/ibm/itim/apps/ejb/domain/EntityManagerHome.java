package com.ibm.itim.apps.ejb.domain;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the EntityManager session bean: create() hands out its remote interface.
 */
public interface EntityManagerHome extends EJBHome {

	/**
	 * EJB requires create to declare CreateException besides RemoteException.
	 */
	EntityManager create()
			throws CreateException, RemoteException;
}
