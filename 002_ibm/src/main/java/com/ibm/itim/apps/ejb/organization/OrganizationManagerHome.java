package com.ibm.itim.apps.ejb.organization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the OrganizationManager session bean: create() hands out its remote interface.
 */
public interface OrganizationManagerHome extends EJBHome {

	OrganizationManager create()
			throws RemoteException, CreateException;
}
