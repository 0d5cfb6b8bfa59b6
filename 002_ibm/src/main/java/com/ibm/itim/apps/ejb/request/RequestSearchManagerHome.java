package com.ibm.itim.apps.ejb.request;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the RequestSearchManager session bean: create() hands out its remote interface.
 */
public interface RequestSearchManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	RequestSearchManager create()
			throws CreateException, RemoteException;
}
