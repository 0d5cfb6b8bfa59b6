/*
 * Home-side wrapper that hands out Subject-bound manager wrappers. create does not create a bean;
 * it builds an AdhocSynchronizationScheduleManager wrapper sharing this object's Subject and real
 * home, and that wrapper creates a bean on each call. The remove, metadata and handle methods
 * forward straight to the real home without Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class AdhocSynchronizationScheduleManagerHome implements com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome {
   
   private Subject securitySubject;
   private com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome home;
   
   AdhocSynchronizationScheduleManagerHome(Subject securitySubject, com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome home) {
      this.securitySubject=securitySubject;
      this.home=home;
      
   }

   /**
    * A new wrapper is returned on each call, and no bean is created or contacted at this point.
    */
   public com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager create() throws CreateException, RemoteException {
      return new AdhocSynchronizationScheduleManager(securitySubject, home);
   }

   /**
    * Forwarded directly, outside any Subject.doAs, unlike the calls made through the wrapper from
    * create.
    */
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
