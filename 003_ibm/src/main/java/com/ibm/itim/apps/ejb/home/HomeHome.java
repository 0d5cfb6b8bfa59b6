package com.ibm.itim.apps.ejb.home;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the Home session bean: create() hands out its remote interface.
 */
public interface HomeHome extends EJBHome {

	/**
	 * Each call hands out a remote reference to a Home bean.
	 */
	Home create()
			throws RemoteException, CreateException;
}
