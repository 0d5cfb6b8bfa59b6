/*
 * Hands out Home wrappers that share this object's subject and underlying home. Its remove,
 * metadata and handle calls go straight to the underlying home without Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class HomeHome implements com.ibm.itim.apps.ejb.home.HomeHome {

  private Subject securitySubject;
  private com.ibm.itim.apps.ejb.home.HomeHome home;

  HomeHome(Subject securitySubject, com.ibm.itim.apps.ejb.home.HomeHome home) {
    this.securitySubject = securitySubject;
    this.home = home;
  }

  /**
   * Makes no remote call itself; the returned wrapper creates its real beans later, one per method
   * call, inside Subject.doAs.
   */
  public com.ibm.itim.apps.ejb.home.Home create() throws RemoteException, CreateException {
    return new Home(securitySubject, home);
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
