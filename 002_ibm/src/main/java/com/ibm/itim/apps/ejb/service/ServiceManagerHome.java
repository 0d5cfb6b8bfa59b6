package com.ibm.itim.apps.ejb.service;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the ServiceManager session bean: create() hands out its remote interface.
 */
public interface ServiceManagerHome extends EJBHome {

	/**
	 * Each call returns a remote reference to a new bean; CreateException means the container
	 * could not make one.
	 */
	ServiceManager create()
			throws RemoteException, CreateException;
}
