package com.ibm.itim.apps.ejb.bundles;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the I18NMessageManager session bean.
 */
public interface I18NMessageManagerHome extends EJBHome {

    public I18NMessageManager create() throws CreateException, RemoteException;
}
