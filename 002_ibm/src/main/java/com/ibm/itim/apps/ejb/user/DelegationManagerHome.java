package com.ibm.itim.apps.ejb.user;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the DelegationManager session bean: create() hands out its remote interface.
 */
public interface DelegationManagerHome extends EJBHome {

	/**
	 * Each call returns a remote reference to a new bean; CreateException means the container
	 * could not make one.
	 */
	DelegationManager create()
			throws RemoteException, CreateException;
}
