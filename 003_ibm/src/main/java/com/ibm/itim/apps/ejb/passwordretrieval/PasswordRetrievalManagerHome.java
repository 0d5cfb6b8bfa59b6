package com.ibm.itim.apps.ejb.passwordretrieval;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the PasswordRetrievalManager session bean: create() hands out its remote interface.
 */
public interface PasswordRetrievalManagerHome extends EJBHome {

	/**
	 * Each call hands out a remote PasswordRetrievalManager; EJB requires CreateException here.
	 */
	PasswordRetrievalManager create()
			throws RemoteException, CreateException;
}
