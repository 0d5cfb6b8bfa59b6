/*
 * Home wrapper for the service manager: create returns a new ServiceManager built from the stored
 * subject and remote home, without calling the remote home. Every other method forwards to the
 * wrapped home directly, without Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import javax.security.auth.Subject;

public class ServiceManagerHome implements
                                com.ibm.itim.apps.ejb.service.ServiceManagerHome {

    private com.ibm.itim.apps.ejb.service.ServiceManagerHome home;

    private Subject securitySubject;

    ServiceManagerHome(Subject securitySubject,
                       com.ibm.itim.apps.ejb.service.ServiceManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;    
    }

    public com.ibm.itim.apps.ejb.service.ServiceManager create() 
                     throws java.rmi.RemoteException,
                            javax.ejb.CreateException {
        // Each call constructs a new ServiceManager with this home's subject and remote home.
        return (com.ibm.itim.apps.ejb.service.ServiceManager)(new ServiceManager(securitySubject, home));
    }

    public void remove(javax.ejb.Handle handle) 
                     throws java.rmi.RemoteException, 
                            javax.ejb.RemoveException {
        // Delegates unchanged to the remote home; any RemoteException or RemoveException reaches
        // the caller as thrown.
        home.remove(handle);
    }

    public void remove(Object primaryKey) 
                     throws java.rmi.RemoteException, 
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
