/*
 * Hands out subject-bound IdentityPolicyManager wrappers. create builds a new wrapper around the
 * stored subject and underlying home, while the remove and metadata methods forward straight to
 * the underlying home without Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class IdentityPolicyManagerHome implements com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome {

    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome home;

    IdentityPolicyManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.policy.IdentityPolicyManagerHome home)
    {
    	this.securitySubject = securitySubject;
    	this.home = home;
    }

	/**
	 * Makes no remote call. Beans are created inside each method of the returned wrapper, so this
	 * body itself never throws CreateException.
	 */
	public com.ibm.itim.apps.ejb.policy.IdentityPolicyManager create() throws CreateException, RemoteException
	{
		return new IdentityPolicyManager(this.securitySubject,this.home);
	}

    public void remove(Handle handle) throws RemoteException, RemoveException {
		this.home.remove(handle);
	}

	public void remove(Object primaryKey) throws RemoteException, RemoveException {
		this.home.remove(primaryKey);
	}

	public EJBMetaData getEJBMetaData() throws RemoteException {
		return this.home.getEJBMetaData();
	}

	public HomeHandle getHomeHandle() throws RemoteException {
		return this.home.getHomeHandle();
	}

}
