/*
 * Implements the person manager home interface around a security subject and a wrapped home.
 * create passes both to a new PersonManager, while the removal, metadata and home-handle methods
 * call the wrapped home directly and do not apply the subject.
 */
package com.ibm.itim.ui.impl.ejb;

/**
 * Home that hands out PersonManager wrappers which run the delegated
 * calls under the given security subject.
 */
public class PersonManagerHome implements com.ibm.itim.apps.ejb.organization.PersonManagerHome
{
    /**
     * Set only in the constructor and used only by create; the forwarding methods below never read
     * it.
     */
    private javax.security.auth.Subject securitySubject;
    private com.ibm.itim.apps.ejb.organization.PersonManagerHome home;

    /**
     * Package-private, so only code in this package can build one; neither argument is checked for
     * null.
     */
    PersonManagerHome(javax.security.auth.Subject securitySubject,
                              com.ibm.itim.apps.ejb.organization.PersonManagerHome home)
    {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    public com.ibm.itim.apps.ejb.organization.PersonManager create() throws javax.ejb.CreateException,
                                                                          java.rmi.RemoteException
    {
        // No call reaches the wrapped home here. Each call returns a new wrapper that shares this
        // home's subject and wrapped home.
        return new PersonManager(securitySubject, home);
    }

    public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException,
                                                       javax.ejb.RemoveException
    {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        home.remove(primaryKey);
    }

    public javax.ejb.EJBMetaData getEJBMetaData() throws java.rmi.RemoteException
    {
        return home.getEJBMetaData();
    }

    public javax.ejb.HomeHandle getHomeHandle() throws java.rmi.RemoteException
    {
        return home.getHomeHandle();
    }
}
