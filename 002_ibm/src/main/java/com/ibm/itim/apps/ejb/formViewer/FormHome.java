package com.ibm.itim.apps.ejb.formViewer;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the Form session bean: create() hands out its remote interface.
 */
public interface FormHome extends EJBHome {

	/**
	 * Declares RemoteException and CreateException, as a remote home's create methods must.
	 */
	Form create()
			throws RemoteException, CreateException;
}
