package com.ibm.itim.apps.ejb.properties;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the TenantPropertiesManager session bean: create() hands out its remote interface.
 */
public interface TenantPropertiesManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	TenantPropertiesManager create()
			throws RemoteException, CreateException;
}
