package com.ibm.itim.workflow.admin.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the ProcessManager session bean: create() hands out its remote interface.
 */
public interface ProcessManagerHome extends EJBHome {

	/**
	 * Throws CreateException when the bean cannot be created, and RemoteException when the remote
	 * call fails.
	 */
	ProcessManager create()
			throws CreateException, RemoteException;
}
