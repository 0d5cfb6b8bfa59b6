/*
 * Implements the reconciliation manager interface by forwarding each call to a short-lived bean
 * from a wrapped home, inside Subject.doAs with the subject given at construction. Every method
 * takes the same path: create a bean, make the one matching call, remove the bean in a finally
 * block while discarding any RemoveException, and return the result. Checked exceptions come back
 * wrapped in PrivilegedActionException and are unwrapped and rethrown as the declared types, while
 * unchecked exceptions from the action leave doAs unwrapped. Because no bean outlives a call, the
 * wrapper keeps no state beyond its two fields.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.recon.ServiceReconParams;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationAttributes;
import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationUnit;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Locale;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

public class ReconManager
implements com.ibm.itim.apps.ejb.recon.ReconManager {
    /**
     * Set once in the constructor; every forwarded call runs under this subject.
     */
    private Subject securitySubject;
    /**
     * Source of a new bean for every call; no bean from it is kept after the call that created it.
     */
    private com.ibm.itim.apps.ejb.recon.ReconManagerHome home;

    /**
     * Package-private. Neither value is checked here, so a null home shows up only as a
     * NullPointerException from create on the first forwarded call.
     */
    ReconManager(Subject subject,
                 com.ibm.itim.apps.ejb.recon.ReconManagerHome reconManagerHome) {
        this.securitySubject = subject;
        this.home = reconManagerHome;
    }

    /**
     * Returns the bean's collection unchanged, cast from the Object that doAs returns; by the time
     * the caller gets it, the bean that produced it has already been removed.
     */
    public Collection getReconUnits(final AuthenticationObject signedToken,
                                    final String resourceDN)
    throws RemoteException, ApplicationException, AuthorizationException {
        try {
            // The anonymous action reads these final locals; every method below uses the same
            // pattern for its arguments.
            final AuthenticationObject signedToken1 = signedToken;
            final String resourceDN1 = resourceDN;
            return (Collection) Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    // Stays null until create succeeds, so if create throws, the finally block
                    // skips remove and the create failure is what propagates.
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                    bean = home.create();
                    return bean.getReconUnits(signedToken1, resourceDN1);
                    } finally {
                        // Removing in finally ends the bean whether the call returned or threw; a
                        // RemoveException is dropped so it cannot replace the call's result or
                        // exception.
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // getException gives the checked exception that run threw; it is tested against the
            // declared types in order, and whatever matches none of the earlier tests is cast to
            // the last one.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else {
                throw (AuthorizationException) e;
            }
        }
    }

    /**
     * Forwards the collection unchanged to a fresh bean under the subject; the change is made by
     * the bean, not stored in this wrapper.
     */
    public void setReconUnits(final AuthenticationObject signedToken,
                              final String resourceDN,
                              final Collection reconUnits)
    throws RemoteException, ApplicationException, AuthorizationException, RemoteServicesException, EnroleAuthorizationException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String resourceDN1 = resourceDN;
            final Collection reconUnits1 = reconUnits;

            Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        bean.setReconUnits(signedToken1, resourceDN1, reconUnits1);
                        // run must return an Object, so null is returned only to satisfy it; the
                        // caller discards it.
                        return null;
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // Five declared types are tried in turn, RemoteException first; an exception that
            // matches none of the first four is cast to EnroleAuthorizationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else if (e instanceof RemoteServicesException) {
                throw (RemoteServicesException) e;
            } else {
                throw (EnroleAuthorizationException) e;
            }
        }
    }

    /**
     * Starts the reconciliation through a fresh bean under the subject and returns when the bean's
     * call returns; the given unit is passed along unchanged.
     */
    public void runRecon(final AuthenticationObject signedToken,
                         final String resourceDN,
                         final ReconciliationUnit ru)
    throws RemoteException, ApplicationException, EnroleAuthorizationException,
    AuthorizationException, RemoteServicesException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String resourceDN1 = resourceDN;
            final ReconciliationUnit ru1 = ru;

            Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                    bean = home.create();
                    bean.runRecon(signedToken1, resourceDN1, ru1);
                    return null;
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
            }});
        } catch (PrivilegedActionException pe) {
            // The test order here puts EnroleAuthorizationException before AuthorizationException,
            // the reverse of setReconUnits. If one type extends the other, the earlier test
            // decides which type the caller sees.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else if (e instanceof EnroleAuthorizationException) {
                throw (EnroleAuthorizationException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else {
                throw (RemoteServicesException) e;
            }
        }
    }

    /**
     * The account data string and reconciliation unit go to the bean unchanged; nothing in this
     * method parses or checks them.
     */
    public void runManualServiceRecon(final AuthenticationObject signedToken,
                                      final DistinguishedName serviceDN,
                                      final ReconciliationUnit reconUnit,
                                      final String reconAccountData)
    throws RemoteException, ApplicationException, EnroleAuthorizationException, RemoteServicesException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final DistinguishedName serviceDN1 = serviceDN;
            final ReconciliationUnit reconUnit1 = reconUnit;
            final String reconAccountData1 = reconAccountData;

            Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        bean.runManualServiceRecon(signedToken1, serviceDN1, reconUnit1, reconAccountData1);
                        return null;
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // Only four types are declared here, and AuthorizationException is not among them, so
            // the final branch casts to RemoteServicesException.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else if (e instanceof EnroleAuthorizationException) {
                throw (EnroleAuthorizationException) e;
            } else {
                throw (RemoteServicesException) e;
            }
        }
    }

    /**
     * Returns the bean's string result as is; the locale is passed through for the bean to use.
     */
    public String getOrphanedAccountDetail(final AuthenticationObject signedToken,
                                           final String accountDN,
                                           final Locale locale)
    throws com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.AuthorizationException,
    RemoteException, ApplicationException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String accountDN1 = accountDN;
            final Locale locale1 = locale;
            return (String) Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getOrphanedAccountDetail(signedToken1, accountDN1, locale1);
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // This method and the two that follow test AppProcessingException before
            // RemoteException, unlike the methods above, which test RemoteException first.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /**
     * The parameters object goes to the bean unchanged; the change is made by the bean, not stored
     * in this wrapper.
     */
    public void setServiceReconParams(final AuthenticationObject signedToken, final String serviceDN, final ServiceReconParams serviceReconParams) throws com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.AuthorizationException, RemoteException, ApplicationException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String serviceDN1 = serviceDN;
            final ServiceReconParams serviceReconParams1 = serviceReconParams;

            Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        bean.setServiceReconParams(signedToken1, serviceDN1, serviceReconParams1);
                        // As in the other void forwards, null exists only because run must return
                        // an Object.
                        return null;
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // Tried in order: AppProcessingException, AuthorizationException, RemoteException;
            // anything else is cast to ApplicationException.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /**
     * Returns the Service object from the bean, cast from the Object result of doAs.
     */
    public Service getServiceReconParams(final AuthenticationObject signedToken, final String serviceDN) throws com.ibm.itim.apps.exception.AppProcessingException, RemoteException, ApplicationException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String serviceDN1 = serviceDN;

            return (Service)Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getServiceReconParams(signedToken1, serviceDN1);
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // Three types are declared here; AuthorizationException is not one of them, so the
            // final cast is to ApplicationException.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException) e;
            } else if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (ApplicationException) e;
            }
        }
    }

    /**
     * Asks a fresh bean whether filtering is supported for the given resource and returns its
     * answer.
     */
    public boolean isFilterSupported(final AuthenticationObject signedToken,
                                     final String resourceDN) throws RemoteException, ApplicationException, AuthorizationException, AppProcessingException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final String resourceDN1 = resourceDN;
            return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        // run can only return an Object, so the boolean is boxed here and unboxed
                        // by booleanValue after doAs. A true answer from the bean travels as a
                        // Boolean holding true and comes out as true again.
                        return new Boolean(bean.isFilterSupported(signedToken1, resourceDN1));
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            )).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else {
                throw (AppProcessingException) e;
            }
        }
    }

    /**
     * Returns the bean's attribute set for the service, cast from Object; the bean is removed
     * before this method returns.
     */
    public ReconciliationAttributes getAvailableReconciliationAttributes(final AuthenticationObject signedToken, final DistinguishedName serviceDN) throws RemoteException, ApplicationException, AuthorizationException, AppProcessingException {
        try {
            final AuthenticationObject signedToken1 = signedToken;
            final DistinguishedName serviceDN1 = serviceDN;

            return(ReconciliationAttributes) Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAvailableReconciliationAttributes(signedToken1, serviceDN1);
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            // Same order as isFilterSupported: RemoteException, ApplicationException,
            // AuthorizationException, then a cast to AppProcessingException.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else if (e instanceof ApplicationException) {
                throw (ApplicationException) e;
            } else if (e instanceof AuthorizationException) {
                throw (AuthorizationException) e;
            } else {
                throw (AppProcessingException) e;
            }
        }
    }

    /* EJBObject Methods */
    public EJBHome getEJBHome() throws RemoteException {
        // The EJBObject methods below ask a freshly created bean, not a bean tied to this wrapper,
        // so their answers describe that temporary bean.
        try {
            return (EJBHome)Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        // Reports the home of a bean that the finally block removes before this
                        // method returns.
                        return bean.getEJBHome();
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // RemoteException is the only declared type, so every checked exception from run is
            // cast to it.
            throw (RemoteException) e;
        }
    }

    /**
     * Asks a newly created bean for its key and then removes that bean; a second call asks a
     * different bean.
     */
    public Object getPrimaryKey() throws RemoteException {
        try {
            return Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getPrimaryKey();
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Every checked exception is cast to RemoteException, the only declared type.
            throw (RemoteException) e;
        }
    }

    /**
     * This creates a bean and removes it; nothing held by this wrapper is released. If that
     * remove fails, the finally block calls remove again on the same bean, and a RemoveException
     * from that second call is ignored.
     */
    public void remove() throws RemoteException, RemoveException {
        // Runs under the subject, like every other call, so that create and remove on the wrapped
        // home are made as that subject.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                    try {
                        bean = home.create();
                        bean.remove();
                        // Clearing the reference after a successful remove is what keeps the
                        // finally block from removing the same bean twice.
                        bean = null;
                        return null;
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            );
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // A RemoteException is rethrown as is; any other checked exception is cast to
            // RemoveException.
            if (e instanceof RemoteException) {
                throw (RemoteException) e;
            } else {
                throw (RemoveException) e;
            }
        }
    }
    /**
     * The returned handle belongs to a bean that the finally block removes before the handle
     * reaches the caller.
     */
    public Handle getHandle() throws RemoteException {
        try {
            return (Handle)Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                            public Object run() throws Exception {
                                com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                                try {
                                    bean = home.create();
                                    return bean.getHandle();
                                } finally {
                                    try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                                }
                            }
            }
            );
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Only RemoteException is declared, so every checked exception from run is cast to it.
            throw (RemoteException) e;
        }

    }
    /**
     * Compares the argument with a bean created for this call, not with this wrapper object.
     */
    public boolean isIdentical(final EJBObject object) throws RemoteException {
    	try {
    		final EJBObject object1 = object;
            return ((Boolean) Subject.doAs(securitySubject, new PrivilegedExceptionAction(){
                public Object run() throws Exception {
                	com.ibm.itim.apps.ejb.recon.ReconManager bean = null;
                	try {
                        bean = home.create();
                        // The boolean is boxed so it can leave run as an Object; booleanValue
                        // unboxes it once doAs returns.
                        return new Boolean(bean.isIdentical(object1));
                    } finally {
                        try {if (bean != null) {bean.remove();}} catch (RemoveException e) {}
                    }
                }
            }
            )).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Every checked exception from run is cast to RemoteException, the only type declared.
            throw (RemoteException) e;
        }
    }

}
