/*
 * Implements the reconciliation manager home interface around a subject and a wrapped home. create
 * returns a ReconManager built from both, so each later call through it runs under that subject,
 * while removal, metadata and home-handle calls go straight to the wrapped home without the
 * subject.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class ReconManagerHome
implements com.ibm.itim.apps.ejb.recon.ReconManagerHome {
    /**
     * Handed to every ReconManager from create and not used by the forwarding methods here.
     */
    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.recon.ReconManagerHome home;

    ReconManagerHome(Subject subject,
                     com.ibm.itim.apps.ejb.recon.ReconManagerHome reconManagerHome) {
        this.securitySubject = subject;
        this.home = reconManagerHome;
    }

    public com.ibm.itim.apps.ejb.recon.ReconManager create() throws CreateException,
    RemoteException {
        // No bean is created yet; the returned wrapper creates and removes one on each of its
        // calls.
        return new ReconManager(securitySubject, home);
    }

    public void remove(Handle handle) throws RemoteException, RemoveException {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        home.remove(primaryKey);
    }

    public EJBMetaData getEJBMetaData() throws RemoteException {
        return home.getEJBMetaData();
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return home.getHomeHandle();
    }

}
