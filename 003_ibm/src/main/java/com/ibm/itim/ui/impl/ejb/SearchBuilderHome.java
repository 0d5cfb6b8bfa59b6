/*
 * Home wrapper that hands out SearchBuilder wrappers bound to its subject and remote home. create
 * builds that wrapper locally without contacting the remote home, so no remote bean exists until a
 * method runs on the wrapper. The remove, metadata and home-handle methods forward straight to the
 * wrapped home, outside Subject.doAs.
 */
package com.ibm.itim.ui.impl.ejb;

import javax.ejb.Handle;
import javax.security.auth.Subject;

/************************************************************************
*** MAKE SURE YOU REGEN THE SKELS WHEN YOU ADD A NEW METHOD TO THIS ****
************************************************************************/
public class SearchBuilderHome implements com.ibm.itim.apps.ejb.organization.SearchBuilderHome{

   private com.ibm.itim.apps.ejb.organization.SearchBuilderHome home;

   private Subject securitySubject;

   SearchBuilderHome(Subject securitySubject, com.ibm.itim.apps.ejb.organization.SearchBuilderHome home) {
       this.securitySubject = securitySubject;
       this.home = home;    
   }

   public com.ibm.itim.apps.ejb.organization.SearchBuilder create()
       throws java.rmi.RemoteException, 
              javax.ejb.CreateException {

       // Each call returns a new wrapper that shares this home's subject and remote home.
       return (com.ibm.itim.apps.ejb.organization.SearchBuilder)(new SearchBuilder(securitySubject, home));
   }

   public void remove(Handle handle) throws java.rmi.RemoteException, javax.ejb.RemoveException {
       // Forwarded directly, so it runs under the caller's current security context rather than
       // securitySubject.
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
