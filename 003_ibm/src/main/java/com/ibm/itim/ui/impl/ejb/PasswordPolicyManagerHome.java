/*
 * Home wrapper that hands out PasswordPolicyManager wrappers bound to one Subject and one
 * underlying home. create makes only a local object; the other methods forward straight to the
 * underlying home without Subject.doAs, so they run under the caller's current identity.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class PasswordPolicyManagerHome
    implements 
    	com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome 
{
    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome home;


    PasswordPolicyManagerHome( Subject securitySubject, com.ibm.itim.apps.ejb.policy.PasswordPolicyManagerHome home )
    {
        this.securitySubject = securitySubject;
        this.home = home;
    }


    /**
     * No remote bean is created here; each method of the returned wrapper creates its own, and
     * this body throws no CreateException itself.
     */
    public com.ibm.itim.apps.ejb.policy.PasswordPolicyManager create() throws CreateException, RemoteException 
    {
        return new com.ibm.itim.ui.impl.ejb.PasswordPolicyManager( securitySubject, home );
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
