package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Local EJB that wraps the remote AdhocSchemaManager EJB. This is used for
 * running the wrapped methods as specific subjects.
 */
public class AdhocSchemaManagerHome implements com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome {

	/**
	 * Handed to every AdhocSchemaManager this home creates.
	 */
	private Subject securitySubject;

	/**
	 * The unwrapped remote home. The methods below call it directly, outside Subject.doAs.
	 */
	private com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome home;

	AdhocSchemaManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/**
	 * Builds a local wrapper that keeps the subject, the home and the locale.
	 */
	public com.ibm.itim.apps.ejb.adhocreport.AdhocSchemaManager create(Locale locale) throws CreateException,
			RemoteException {
		// no remote call here; the wrapper creates the remote bean on each call
		return new AdhocSchemaManager(securitySubject, home, locale);
	}

	/**
	 * Delegates directly, so this runs under the caller's own identity rather than
	 * securitySubject.
	 */
	public void remove(Handle handle) throws RemoteException, RemoveException {
		home.remove(handle);
	}

	public void remove(Object primaryKey) throws RemoteException, RemoveException {
		home.remove(primaryKey);
	}

	/**
	 * Metadata and home handle come straight from the remote home, with no subject switch.
	 */
	public EJBMetaData getEJBMetaData() throws RemoteException {
		return home.getEJBMetaData();
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		return home.getHomeHandle();
	}

}
