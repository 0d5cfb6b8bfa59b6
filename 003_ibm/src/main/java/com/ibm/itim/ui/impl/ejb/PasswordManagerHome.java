/*
 * Returns a PasswordManager built from the held subject and underlying password home instead of
 * asking that home for a bean. Remove, metadata and home-handle calls pass straight to the
 * underlying home and are not run through Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class PasswordManagerHome implements com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome {

	private Subject securitySubject;
	private com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome home;

	PasswordManagerHome(Subject securitySubject,
			com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	public com.ibm.itim.apps.ejb.organization.account.PasswordManager create()
			throws CreateException, RemoteException {
		// The underlying home is not called here; the subject and home are handed on to the
		// PasswordManager constructor.
		return new PasswordManager(securitySubject, home);
	}

	public void remove(Handle handle) throws RemoteException, RemoveException {
		home.remove(handle);
	}

	public void remove(Object primaryKey) throws RemoteException,
			RemoveException {
		home.remove(primaryKey);
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		return home.getEJBMetaData();
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		return home.getHomeHandle();
	}

}
