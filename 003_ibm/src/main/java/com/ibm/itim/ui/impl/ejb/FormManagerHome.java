/*
 * Home wrapper whose create() hands out FormManager proxies bound to the stored subject and the
 * wrapped home. The remove, metadata and handle calls go straight to the wrapped home without
 * Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import javax.security.auth.Subject;

public class FormManagerHome implements com.ibm.itim.apps.ejb.formdesigner.FormManagerHome
{
	private Subject securitySubject;
	private com.ibm.itim.apps.ejb.formdesigner.FormManagerHome home;

	FormManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.formdesigner.FormManagerHome home)
	{
		super();
		this.securitySubject = securitySubject;
		this.home = home;
	}
	
    /**
     * No bean is created here and no CreateException arises. The wrapped home's create runs later,
     * once for each proxy method call.
     */
    public com.ibm.itim.apps.ejb.formdesigner.FormManager create() throws java.rmi.RemoteException, javax.ejb.CreateException
    {
        return (com.ibm.itim.apps.ejb.formdesigner.FormManager)
            new FormManager(this.securitySubject, this.home);
    }

	public void remove(javax.ejb.Handle handle)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        home.remove(handle);
    }

	public void remove(java.lang.Object primaryKey)
    throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        home.remove(primaryKey);
    }

	public javax.ejb.EJBMetaData getEJBMetaData()
    throws java.rmi.RemoteException
    {
        return home.getEJBMetaData();
    }

	public javax.ejb.HomeHandle getHomeHandle()
    throws java.rmi.RemoteException
    {
        return home.getHomeHandle();
    }

}
