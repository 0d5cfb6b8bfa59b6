package com.ibm.itim.apps.ejb.organization.account;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home of the PasswordManager session bean: create() hands out its remote interface.
 */
public interface PasswordManagerHome extends EJBHome {

	PasswordManager create()
			throws CreateException, RemoteException;
}
