package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * ITIM UI AppService EJB WfDesignerManager implementation.
 */
public class WfDesignerManagerHome implements com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome {
	// The Security subject that is attached to each instance of the remote bean
	private Subject securitySubject;

	/**
	 * Wrapped home; remove, metadata and handle calls are forwarded to it, and create() passes it
	 * to each new wrapper.
	 */
	private com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome home;

	/*
	 * Constructor; stores the security subject and the wrapped home
	 */
	WfDesignerManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome home) {
		this.securitySubject = securitySubject;
		this.home = home;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManagerHome#create()
	 */
	public com.ibm.itim.apps.ejb.workflow.designer.WfDesignerManager create() throws CreateException, RemoteException {
		// Builds a new local wrapper per call with the same subject and home; no remote create
		// happens in this method.
		return new WfDesignerManager(securitySubject, home);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.ejb.EJBHome#remove(javax.ejb.Handle)
	 */
	public void remove(Handle handle) throws RemoteException, RemoveException {
		// Forwarded unchanged to the wrapped home; the stored subject plays no part in this call.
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
