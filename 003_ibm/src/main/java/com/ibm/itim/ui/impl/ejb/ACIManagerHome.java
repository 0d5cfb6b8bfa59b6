package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Home proxy for the ACI (access control information) Manager bean.
 * create() returns an ACIManager proxy that carries the security subject;
 * the EJBHome methods delegate directly to the wrapped home.
 */
public class ACIManagerHome implements
        com.ibm.itim.apps.ejb.organization.ACIManagerHome {

    /**
     * Subject handed to each ACIManager proxy this home creates.
     */
    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.organization.ACIManagerHome home;

    ACIManagerHome(Subject securitySubject,
            com.ibm.itim.apps.ejb.organization.ACIManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /**
     * No bean is created here; the returned proxy creates and removes a bean on each call it
     * forwards, so a CreateException surfaces only at call time.
     */
    public com.ibm.itim.apps.ejb.organization.ACIManager create()
            throws RemoteException, CreateException {
        return new ACIManager(securitySubject, home);
    }

    // EJBHome methods

    public void remove(Handle handle) throws java.rmi.RemoteException,
            RemoveException {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException,
            RemoveException {
        home.remove(primaryKey);
    }

    public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        return home.getEJBMetaData();
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return home.getHomeHandle();
    }

}
