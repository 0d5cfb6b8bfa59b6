/*
 * Hands out DelegationManager wrappers bound to one JAAS Subject and a wrapped delegation-manager
 * home. create makes no remote call; the wrapper it returns creates and removes a bean on each of
 * its calls. The remove, getEJBMetaData and getHomeHandle methods here call the wrapped home
 * directly, outside Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class DelegationManagerHome
implements com.ibm.itim.apps.ejb.user.DelegationManagerHome 
{
    
    /**
     * Not used by this class's own calls; it is only passed into each DelegationManager that
     * create builds.
     */
    private Subject securitySubject = null;
    private com.ibm.itim.apps.ejb.user.DelegationManagerHome home = null;

    DelegationManagerHome(Subject securitySubject, 
            com.ibm.itim.apps.ejb.user.DelegationManagerHome home) {
        
        this.securitySubject = securitySubject;
        this.home = home;
    }

	
	public com.ibm.itim.apps.ejb.user.DelegationManager create() 
		throws RemoteException, CreateException 
	{
        // Only stores the Subject and home in the new wrapper, so nothing on this line throws the
        // declared exceptions.
        return new DelegationManager(securitySubject, this.home);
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
