package com.ibm.itim.apps.ejb.role;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the OrgRoleManager session bean: create() hands out its remote interface.
 */
public interface OrgRoleManagerHome extends EJBHome {

	/**
	 * Fails with CreateException when the container cannot create the bean instance.
	 */
	OrgRoleManager create()
			throws CreateException, RemoteException;
}
