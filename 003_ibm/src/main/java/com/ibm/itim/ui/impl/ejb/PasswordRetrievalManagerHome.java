/*
 * Home wrapper whose create returns a PasswordRetrievalManager bound to the stored Subject and
 * underlying home, with no remote call made. The remove, metadata and home handle methods forward
 * straight to the underlying home outside Subject.doAs, so they use the caller's current identity.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class PasswordRetrievalManagerHome
	implements 
		com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome
{
    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome home;


    PasswordRetrievalManagerHome( Subject securitySubject, com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManagerHome home )
    {
        this.securitySubject = securitySubject;
        this.home = home;
    }


    /**
     * Each call returns a new wrapper sharing the same two references; beans are created later,
     * one for each wrapper method call.
     */
    public com.ibm.itim.apps.ejb.passwordretrieval.PasswordRetrievalManager create() throws RemoteException, CreateException 
    {
        return new com.ibm.itim.ui.impl.ejb.PasswordRetrievalManager( securitySubject, home );
    }


    public void remove( final Handle handle )
            throws RemoteException, RemoveException 
    {
        home.remove( handle );
    }

   
    public void remove( final Object primaryKey )
            throws RemoteException, RemoveException 
    {
        home.remove( primaryKey );
    }
    

    public EJBMetaData getEJBMetaData()
            throws RemoteException 
    {
        return home.getEJBMetaData();
    } 
    
    
    public HomeHandle getHomeHandle()
            throws RemoteException 
    {
        return home.getHomeHandle();
    }
}
