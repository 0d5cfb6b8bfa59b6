package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the ACIManager session bean: create() hands out its remote interface.
 */
public interface ACIManagerHome extends EJBHome {

	/**
	 * CreateException where the bean cannot be made; RemoteException on a transport failure.
	 */
	ACIManager create()
			throws RemoteException, CreateException;
}
