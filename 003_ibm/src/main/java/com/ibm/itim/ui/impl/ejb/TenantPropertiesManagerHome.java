package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * ITIM UI AppService EJB common implementation.
 */
public class TenantPropertiesManagerHome implements com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome {
	// The Security subject that is attached to each instance of the remote bean
	private Subject securitySubject;
	/**
	 * Wrapped home; only the remove, metadata and handle calls go to it directly, while create()
	 * passes it on to each new bean wrapper.
	 */
	private com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome home;

	/*
	 * Constructor; stores the security subject and the wrapped home
	 */
	TenantPropertiesManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.apps.ejb.properties.TenantPropertiesManagerHome#create()
	 */
	public com.ibm.itim.apps.ejb.properties.TenantPropertiesManager create() throws RemoteException, CreateException {
		// No remote create is made here: each call returns a fresh local wrapper that carries the
		// stored subject along with the wrapped home.
		return new TenantPropertiesManager(securitySubject, home);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.EJBHome#remove(javax.ejb.Handle)
	 */
	public void remove(Handle handle) throws RemoteException, RemoveException {
		// Removal is delegated unchanged, so it runs without the stored subject being applied
		// here.
		home.remove(handle);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.EJBHome#remove(java.lang.Object)
	 */
	public void remove(Object primaryKey) throws RemoteException, RemoveException {
		home.remove(primaryKey);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.EJBHome#getEJBMetaData()
	 */
	public EJBMetaData getEJBMetaData() throws RemoteException {
		return home.getEJBMetaData();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.EJBHome#getHomeHandle()
	 */
	public HomeHandle getHomeHandle() throws RemoteException {
		return home.getHomeHandle();
	}

}
