package com.ibm.itim.apps.ejb.recon;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the ReconManager session bean: create() hands out its remote interface.
 */
public interface ReconManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	ReconManager create()
			throws CreateException, RemoteException;
}
