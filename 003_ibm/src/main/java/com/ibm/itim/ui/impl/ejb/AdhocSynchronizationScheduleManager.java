/*
 * Wraps a remote synchronization-schedule manager bean so that each call runs under one fixed JAAS
 * Subject. Every public method runs inside Subject.doAs, creates a fresh bean from the stored
 * home, forwards its arguments, returns the bean's result and removes the bean in a finally block,
 * so no bean outlives one call. The Subject and home are set once by the package-private
 * constructor and then only read. Checked exceptions thrown inside the action reach the caller
 * wrapped in PrivilegedActionException; each method unwraps them and rethrows them as the
 * exception types it declares.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.adhocreport.synchronization.AdhocSynchronizationUnit;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class AdhocSynchronizationScheduleManager implements com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager {
   
   /**
    * Identity under which every delegated bean call runs, passed to Subject.doAs in each method;
    * stored as given by the constructor.
    */
   private Subject securitySubject;
   /**
    * Real bean home, used by every method to create a new bean for that single call.
    */
   private com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome home;
   
   /**
    * Package-private, so the wrapper is built inside this package, for example by
    * AdhocSynchronizationScheduleManagerHome.create, which passes along its own Subject and home.
    */
   AdhocSynchronizationScheduleManager(Subject securitySubject, com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerHome home) {
      this.securitySubject=securitySubject;
      this.home=home;
   }

   public Collection getSynchronizationSchedules(final AuthenticationObject signedToken) throws RemoteException, ApplicationException {
      try {
         final AuthenticationObject finalSignedToken=signedToken;
         // Subject.doAs returns whatever run returns as an Object, so the result is cast back to
         // Collection here.
         return (Collection) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  // A new bean is created on every call, so nothing the bean holds carries over
                  // from one call of this wrapper to the next.
                  bean=home.create();
                  return bean.getSynchronizationSchedules(finalSignedToken);
               } finally {
                  try {
                     // The finally block removes the bean whether the call returned or threw. A
                     // RemoveException is swallowed so it cannot replace the result or the
                     // original exception, but a RemoteException from remove is not caught and
                     // would propagate in their place.
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         // Subject.doAs wraps only checked exceptions from run; unchecked ones pass through
         // without reaching this catch block.
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         // Any checked exception that is not a RemoteException is cast and rethrown as
         // ApplicationException.
         throw (ApplicationException)e;
      }
   }

   public void setSynchronizationSchedules(final AuthenticationObject signedToken, final Collection newSchedules, final Collection oldSchedules) throws RemoteException, ApplicationException {
      try {
         final AuthenticationObject finalSignedToken=signedToken;final Collection finalNewSchedules = newSchedules;final Collection finalOldSchedules = oldSchedules;
         // There is no result here, so run returns null and the value from doAs is ignored; both
         // collections are forwarded unchanged and in the same order.
         Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  bean.setSynchronizationSchedules(finalSignedToken, finalNewSchedules, finalOldSchedules);
                  return null;
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         throw (ApplicationException)e;
      }
   }

   public SynchronizationStatus getSynchronizationStatus(final AuthenticationObject signedToken) throws RemoteException, ApplicationException {
      try {
         final AuthenticationObject finalSignedToken=signedToken;
         // Same create, call and remove pattern as above, with the Object result cast to
         // SynchronizationStatus.
         return (SynchronizationStatus) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return bean.getSynchronizationStatus(finalSignedToken);
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         throw (ApplicationException)e;
      }
   }

   public void scheduleImmediateSynchronization(final AuthenticationObject signedToken, final AdhocSynchronizationUnit syncUnit) throws RemoteException, ApplicationException {
      try {
         final AuthenticationObject finalSignedToken=signedToken;final AdhocSynchronizationUnit finalSyncUnit = syncUnit;
         // Hands the unit to the bean to schedule at once; this wrapper adds no checks on the
         // unit.
         Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  bean.scheduleImmediateSynchronization(finalSignedToken, finalSyncUnit);
                  return null;
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         throw (ApplicationException)e;
      }
   }

   public Collection getSynchronizationHistory(final AuthenticationObject signedToken, final int numItems, final String status) throws RemoteException, ApplicationException {
      try {
         final AuthenticationObject finalSignedToken=signedToken;final int finalNumItems=numItems;final String finalStatus=status;
         // numItems and status are passed to the bean as given, with no range or null check in
         // this wrapper.
         return (Collection) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return bean.getSynchronizationHistory(finalSignedToken,finalNumItems,finalStatus);
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         throw (ApplicationException)e;
      }
   }

   public EJBHome getEJBHome() throws RemoteException {
      try {
         // Even the EJBObject methods go through a temporary bean, so the home returned is the one
         // reported by the bean created for this call.
         return (EJBHome) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return bean.getEJBHome();
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         throw (RemoteException)e;
      }
   }


   public Object getPrimaryKey() throws RemoteException {
      try {
         // The key reported is that of the bean created for this call, which the finally block
         // removes before the value is returned.
         return Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return bean.getPrimaryKey();
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         throw (RemoteException)e;
      }
   }

   public void remove() throws RemoteException, RemoveException {
      try {
         // Creates a bean only so that it can be removed, inside the same Subject as the other
         // calls.
         Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  // The bean is removed here, and if that fails the finally block calls remove
                  // again; the RemoveException from that second call is caught and ignored, but a
                  // RemoteException from it is not caught.
                  bean.remove();
                  // Clearing the reference after a successful remove keeps the finally block from
                  // removing the same bean a second time.
                  bean = null;
                  return null;
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         if (e instanceof RemoteException) throw (RemoteException)e;   
         // Any checked exception that is not a RemoteException is rethrown as RemoveException.
         throw (RemoveException)e;
      }
   }


   public Handle getHandle() throws RemoteException {
      try {
         // The handle is taken from the bean created for this call, which the finally block then
         // removes.
         return (Handle) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return bean.getHandle();
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         });
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         throw (RemoteException)e;
      }
   }


   public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
      try {
         final EJBObject finalEjbObject=ejbObject;
         // run must return an Object, so the boolean is boxed inside the action and unboxed with
         // booleanValue after doAs returns; the argument is compared with the newly created bean.
         return ((Boolean) Subject.doAs(securitySubject,new PrivilegedExceptionAction() {
            public Object run() throws Exception {
               com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManager bean=null;
               try {
                  bean=home.create();
                  return (new Boolean(bean.isIdentical(finalEjbObject)));
               } finally {
                  try {
                     if (bean!=null) bean.remove();} 
                  catch (RemoveException x) {}
               }
            }
         })).booleanValue();
      } catch (PrivilegedActionException pe) {
         Exception e = pe.getException();
         throw (RemoteException)e;
      }
   }



}
