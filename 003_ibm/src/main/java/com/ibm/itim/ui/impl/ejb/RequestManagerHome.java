/*
 * Implements the request manager home interface around a security subject and a wrapped home.
 * create passes both to a new RequestManager, while the removal, metadata and home-handle methods
 * forward straight to the wrapped home without applying the subject.
 */
package com.ibm.itim.ui.impl.ejb;

/**
 * Request Manager Home
 * 
 */
public class RequestManagerHome
implements com.ibm.itim.apps.ejb.request.RequestManagerHome {
	
	/**
	 * Passed on by create to each RequestManager; the forwarding methods here never use it.
	 */
	private javax.security.auth.Subject securitySubject;
	private com.ibm.itim.apps.ejb.request.RequestManagerHome home;

    /**
     * Package-private; neither argument is checked for null.
     */
    RequestManagerHome(
            javax.security.auth.Subject securitySubject,
            com.ibm.itim.apps.ejb.request.RequestManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    public com.ibm.itim.apps.ejb.request.RequestManager create()
    throws java.rmi.RemoteException,
    javax.ejb.CreateException {
        // Makes no call on the wrapped home here; each call returns a separate wrapper sharing the
        // same subject and home.
        return new RequestManager(
                securitySubject, home);
    }

    public void remove(javax.ejb.Handle handle)
            throws java.rmi.RemoteException,
            javax.ejb.RemoveException {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException,
    javax.ejb.RemoveException {
        home.remove(primaryKey);
    }

    public javax.ejb.EJBMetaData getEJBMetaData()
            throws java.rmi.RemoteException {
        return home.getEJBMetaData();
    }

    public javax.ejb.HomeHandle getHomeHandle()
    throws java.rmi.RemoteException {
        return home.getHomeHandle();
    }

}
