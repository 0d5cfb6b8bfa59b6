package com.ibm.itim.apps.ejb.role;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the SystemRoleManager session bean: create() hands out its remote interface.
 */
public interface SystemRoleManagerHome extends EJBHome {

	/**
	 * Hands out the remote interface of a new or pooled stateless bean.
	 */
	SystemRoleManager create()
			throws RemoteException, CreateException;
}
