package com.ibm.itim.apps.ejb.account;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the AccountManager session bean: create() hands out its remote interface.
 */
public interface AccountManagerHome extends EJBHome {

	/**
	 * CreateException when the container cannot create the bean instance.
	 */
	AccountManager create()
			throws CreateException, RemoteException;
}
