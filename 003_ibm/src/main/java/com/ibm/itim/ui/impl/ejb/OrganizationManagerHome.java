/*
 * Hands out OrganizationManager wrappers in place of remote beans: create builds a wrapper from
 * the held subject and underlying home, and each wrapper method then creates, calls and removes
 * its own bean under that subject. The other methods pass straight to the underlying home without
 * Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class OrganizationManagerHome implements com.ibm.itim.apps.ejb.organization.OrganizationManagerHome {

	private Subject securitySubject;
	private com.ibm.itim.apps.ejb.organization.OrganizationManagerHome home;

	OrganizationManagerHome(Subject securitySubject,
			com.ibm.itim.apps.ejb.organization.OrganizationManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	public com.ibm.itim.apps.ejb.organization.OrganizationManager create()
			throws RemoteException, CreateException {
		// No bean is created here, so the underlying home.create is first called, and can first
		// fail, only when a method of the returned wrapper runs.
		return new OrganizationManager(securitySubject, home);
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
