package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Home wrapper that creates Form wrappers running in the security context of
 * the given subject.
 */
public class FormHome implements com.ibm.itim.apps.ejb.formViewer.FormHome {

	/**
	 * Handed unchanged to every Form this home creates.
	 */
	private Subject securitySubject;

	private com.ibm.itim.apps.ejb.formViewer.FormHome home;

	/**
	 * Creates a home wrapper whose created forms run in the security context
	 * of the given subject.
	 * 
	 * @param securitySubject
	 *            subject that contains the caller's access rights
	 *            information.
	 * @param home
	 *            wrapped form home.
	 */
	FormHome(Subject securitySubject,
			com.ibm.itim.apps.ejb.formViewer.FormHome home) {

		this.securitySubject = securitySubject;
		this.home = home;

	}

	/**
	 * No bean is created here. The returned Form creates its own bean for each method call, so
	 * this method never contacts the wrapped home and does not itself throw CreateException.
	 */
	public com.ibm.itim.apps.ejb.formViewer.Form create()
			throws RemoteException, CreateException {
		return new Form(securitySubject, home);
		

	}

	/**
	 * The remove, metadata and handle calls below delegate directly to the wrapped home and do not
	 * run under securitySubject.
	 */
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
