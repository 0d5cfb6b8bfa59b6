package com.ibm.itim.apps.ejb.request;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the RequestManager session bean: create() hands out its remote interface.
 */
public interface RequestManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	RequestManager create()
			throws RemoteException, CreateException;
}
