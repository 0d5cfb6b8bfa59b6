package com.ibm.itim.apps.ejb.search;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the SearchAuthority session bean: create() hands out its remote interface.
 */
public interface SearchAuthorityHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	SearchAuthority create()
			throws RemoteException, CreateException;
}
