/*
 * Builds EntityManager objects from one JAAS Subject and a wrapped entity-manager home, and
 * forwards the remaining home operations to that home. create hands the same Subject and home to
 * each new EntityManager. remove, getEJBMetaData and getHomeHandle call the wrapped home directly,
 * without Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Instances of this are used to obtain the 
 * EntityManager interface 
 */

public class EntityManagerHome implements com.ibm.itim.apps.ejb.domain.EntityManagerHome {
    
    
    
    /**
     * No method in this class runs under this Subject; it is stored only to pass to each
     * EntityManager that create builds.
     */
    private Subject securitySubject = null;
    private com.ibm.itim.apps.ejb.domain.EntityManagerHome home = null;

    EntityManagerHome(Subject securitySubject, 
            com.ibm.itim.apps.ejb.domain.EntityManagerHome home) {
        
        this.securitySubject = securitySubject;
        this.home = home;
    }

	public com.ibm.itim.apps.ejb.domain.EntityManager create() 
		throws CreateException, RemoteException 
	{
        // Each call returns a new EntityManager sharing the same Subject and home; no home call is
        // made here.
        return new EntityManager(securitySubject, this.home);
    }

    public void remove( final Handle handle ) 
        throws RemoteException, RemoveException {
        home.remove( handle );
    }

    public void remove( final Object primaryKey ) 
        throws RemoteException, RemoveException {
        home.remove( primaryKey );
    }
    
	public EJBMetaData getEJBMetaData() throws RemoteException 
	{
        return home.getEJBMetaData();
    }

	public HomeHandle getHomeHandle() throws RemoteException 
	{
        return home.getHomeHandle();
    }
}
