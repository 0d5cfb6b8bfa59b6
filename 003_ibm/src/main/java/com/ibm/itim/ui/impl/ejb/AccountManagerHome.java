package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.HomeHandle;
import javax.security.auth.Subject;

/**
 * Home proxy for the Account Manager bean.
 * create() returns an AccountManager proxy that carries the security subject;
 * the EJBHome methods delegate directly to the wrapped home.
 */
public class AccountManagerHome implements
        com.ibm.itim.apps.ejb.account.AccountManagerHome {
    /**
     * Subject handed to each AccountManager proxy this home creates.
     */
    private Subject securitySubject;
    private com.ibm.itim.apps.ejb.account.AccountManagerHome home;

    AccountManagerHome(Subject securitySubject,
            com.ibm.itim.apps.ejb.account.AccountManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /**
     * Returns a proxy bound to the subject and the real home; whether it creates a bean per call
     * depends on AccountManager.
     */
    public com.ibm.itim.apps.ejb.account.AccountManager create()
            throws CreateException, java.rmi.RemoteException {
        return new AccountManager(securitySubject, home);
    }

    // EJBHome methods
    public void remove(javax.ejb.Handle handle) throws java.rmi.RemoteException,
            javax.ejb.RemoveException {
        home.remove(handle);
    }

    public void remove(Object primaryKey) throws java.rmi.RemoteException,
            javax.ejb.RemoveException {
        home.remove(primaryKey);
    }

    public EJBMetaData getEJBMetaData() throws java.rmi.RemoteException {
        return home.getEJBMetaData();
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        return home.getHomeHandle();
    }

}
