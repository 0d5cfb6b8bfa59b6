/*
 * Wraps the ACI manager bean interface so that every call runs as the stored Subject through
 * Subject.doAs. Each business method and EJBObject method follows one path. It copies its
 * arguments into final locals and enters doAs. It then creates a fresh bean from the shared home,
 * delegates the single call, and removes the bean in a finally block that ignores any
 * RemoveException. Checked exceptions come back wrapped in PrivilegedActionException and are
 * unwrapped and rethrown as the types the method declares. No bean outlives a call, so calls share
 * only the subject and home fields, both set once by the constructor.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.EJBHome;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Proxy class for accessing ACI (access control information) Manager bean.
 * The implementation wraps a Subject containing the identity of the user.
 * All EJB method calls are made in a doAs block, with this security subject
 * in effect. Each call creates a new bean and removes it afterwards.
 */
public class ACIManager implements com.ibm.itim.apps.ejb.organization.ACIManager {

    /**
     * Identity that every call runs under; each method passes it to Subject.doAs, and nothing
     * reassigns it after construction.
     */
    private Subject securitySubject;
    /**
     * Home that creates one short-lived bean per call; every method calls create() on it inside
     * the doAs block, so bean creation also happens as the subject.
     */
    private com.ibm.itim.apps.ejb.organization.ACIManagerHome home;

    /**
     * Package-private, so instances come from ACIManagerHome.create(), which hands over its own
     * subject and wrapped home. Neither argument is checked here; a null home would only fail
     * later, with a NullPointerException inside run() when a method calls create().
     */
    ACIManager(Subject securitySubject,
            com.ibm.itim.apps.ejb.organization.ACIManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }
    
    /**
     * Returns the access right list for entityDN as computed by a temporary bean; the result is
     * cast from Object because this PrivilegedExceptionAction is untyped.
     */
    public Collection getAccessRightList(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        // The try covers the whole doAs call, so a wrapped exception from create(), the delegated
        // method or remove() reaches the single handler below.
        try {
            // The anonymous action reads these final copies, and the bean call inside run()
            // receives them as they are.
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            // doAs runs the action with securitySubject in the current access control context, so
            // both create() and the delegated call carry that identity. A checked exception thrown
            // by run() arrives wrapped in PrivilegedActionException; an unchecked one propagates
            // unwrapped.
            return (Collection) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        // run() is declared to throw Exception, so any checked exception,
                        // including a CreateException from create(), can leave it and will be
                        // wrapped by doAs.
                        public Object run() throws Exception {
                            // Starts as null so the finally block can tell whether create()
                            // succeeded; if create() throws, bean stays null and there is nothing
                            // to remove.
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                // Creates a bean for this call only; the finally block removes it
                                // whether the delegated call returns or throws.
                                bean = home.create();
                                return bean.getAccessRightList(authObjRef,
                                        entityDNRef);
                            } finally {
                                // Cleanup runs after the return value has been computed, so the
                                // collection is already in hand when the bean is removed.
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    // RemoveException is ignored so that a cleanup failure neither
                                    // hides the result nor replaces an exception from the call. A
                                    // RemoteException from remove() is not caught here, so it
                                    // propagates and takes the place of the pending result.
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            // Unwraps the checked exception thrown inside run(). For example, if the bean throws
            // ApplicationException, pe.getException() returns it and the second branch rethrows it
            // with that type, so callers see what a direct bean call would throw.
            Exception e = pe.getException();
            // The type checks run in declared order: RemoteException first, then
            // ApplicationException.
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                // Any other wrapped exception is cast to AuthorizationException, the last checked
                // type this method declares.
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Fetches the single access right named aciName on entityDN through the same create, call and
     * remove sequence, with three captured arguments.
     */
    public com.ibm.itim.dataservices.model.AccessRight getAccessRight(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final String aciName) throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final String aciNameRef = aciName;
            // A null returned by the bean passes through doAs and this cast unchanged.
            return (com.ibm.itim.dataservices.model.AccessRight) Subject.doAs(
                    securitySubject, new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getAccessRight(authObjRef,
                                        entityDNRef, aciNameRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            // Same three-way unwrapping as getAccessRightList, because this method declares the
            // same three exception types.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Adds the owners in authOwners to entityDN through a temporary bean; the collection reference
     * is passed straight to the bean and nothing is returned.
     */
    public void addAuthorizationOwner(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final java.util.Collection authOwners) throws
            java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final java.util.Collection authOwnersRef = authOwners;
            // The doAs result is discarded, because for this void delegation the action returns
            // null.
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        bean = home.create();
                        bean.addAuthorizationOwner(authObjRef, entityDNRef,
                                authOwnersRef);
                        // run() must return an Object, so a void delegation returns null once the
                        // bean call has completed without throwing.
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Mirrors addAuthorizationOwner and removes the owners in authOwners from entityDN using a
     * bean that exists only for this call.
     */
    public void removeAuthorizationOwner(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final java.util.Collection authOwners) throws
            java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final java.util.Collection authOwnersRef = authOwners;
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        // Each call creates its own bean, so an earlier add and this remove never
                        // share a bean instance.
                        bean = home.create();
                        bean.removeAuthorizationOwner(authObjRef, entityDNRef,
                                authOwnersRef);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Reads the owner collection for entityDN; whatever object the bean returns passes through
     * doAs and is cast to Collection.
     */
    public Collection getAuthorizationOwners(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            return (Collection) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getAuthorizationOwners(authObjRef,
                                        entityDNRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Adds one AccessRight to entityDN through a temporary bean; exceptions are unwrapped into the
     * three declared types.
     */
    public void addAccessRight(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final com.ibm.itim.dataservices.model.AccessRight accessRight)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final com.ibm.itim.dataservices.model.AccessRight accessRightRef = accessRight;
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        bean = home.create();
                        bean.addAccessRight(authObjRef, entityDNRef,
                                accessRightRef);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Hands both the old and the new AccessRight to a temporary bean, old first and new second,
     * matching the bean method's parameter order.
     */
    public void modifyAccessRight(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final com.ibm.itim.dataservices.model.AccessRight oldAccessRight,
            final com.ibm.itim.dataservices.model.AccessRight newAccessRight)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final com.ibm.itim.dataservices.model.AccessRight oldAccessRightRef = oldAccessRight;
            final com.ibm.itim.dataservices.model.AccessRight newAccessRightRef = newAccessRight;
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        bean = home.create();
                        // Both rights go to the same bean in one call, so they are never split
                        // across two bean instances.
                        bean.modifyAccessRight(authObjRef, entityDNRef,
                                oldAccessRightRef, newAccessRightRef);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Removes the access rights listed in delACL from entityDN through a temporary bean; the
     * collection is passed on as given.
     */
    public void removeAccessRight(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN,
            final java.util.Collection delACL) throws
            java.rmi.RemoteException, com.ibm.itim.apps.ApplicationException,
            com.ibm.itim.apps.AuthorizationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            final java.util.Collection delACLRef = delACL;
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        bean = home.create();
                        bean.removeAccessRight(authObjRef, entityDNRef,
                                delACLRef);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else if (e instanceof com.ibm.itim.apps.ApplicationException) {
                throw (com.ibm.itim.apps.ApplicationException) e;
            } else {
                throw (com.ibm.itim.apps.AuthorizationException) e;
            }
        }
    }

    /**
     * Declares only RemoteException and ApplicationException, so its handler has two branches
     * instead of three.
     */
    public com.ibm.itim.dataservices.model.DistinguishedName getOrgDN(
            final AuthenticationObject authObj,
            final com.ibm.itim.dataservices.model.DistinguishedName entityDN)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final com.ibm.itim.dataservices.model.DistinguishedName entityDNRef = entityDN;
            // The cast expects the bean to return a DistinguishedName or null.
            return (com.ibm.itim.dataservices.model.DistinguishedName) Subject.doAs(
                    securitySubject, new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getOrgDN(authObjRef, entityDNRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                // Every wrapped exception that is not a RemoteException is cast to
                // ApplicationException, the only other checked type declared.
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    /**
     * Lists the custom classes for category through a temporary bean; the two-branch unwrapping
     * matches its two declared exceptions.
     */
    public Collection getCustomClasses(
            final AuthenticationObject authObj,
            final String category) throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final String categoryRef = category;
            return (Collection) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getCustomClasses(authObjRef,
                                        categoryRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    /**
     * Returns the attribute names for customClass as reported by a bean created and removed within
     * this call.
     */
    public Collection getAllAttributeNames(
            final AuthenticationObject authObj,
            final String customClass) throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final String customClassRef = customClass;
            return (Collection) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getAllAttributeNames(authObjRef,
                                        customClassRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    /**
     * Maps customClass to its category string; the String cast matches the bean method's return
     * type.
     */
    public String getCategory(final AuthenticationObject authObj,
            final String customClass) throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            final String customClassRef = customClass;
            return (String) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getCategory(authObjRef,
                                        customClassRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    /**
     * Needs only the authentication object, so the action captures a single final copy.
     */
    public Collection getAllCategories(
            final AuthenticationObject authObj)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            return (Collection) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getAllCategories(authObjRef);
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    /**
     * Asks a temporary bean whether the authenticated user is a system administrator, carrying the
     * primitive answer through doAs as an object.
     */
    public boolean isSystemAdmin(
            final AuthenticationObject authObj)
            throws java.rmi.RemoteException,
            com.ibm.itim.apps.ApplicationException {
        try {
            final AuthenticationObject authObjRef = authObj;
            // The outer cast and booleanValue() undo the boxing done inside run(). The result
            // cannot be null here, because run() either returns a new Boolean or throws.
            return ((Boolean) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                // The primitive result is boxed because run() returns Object; for
                                // example, a true from the bean becomes a Boolean holding true,
                                // and booleanValue() turns it back into true.
                                return new Boolean(bean.isSystemAdmin(authObjRef));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                throw (com.ibm.itim.apps.ApplicationException) e;
            }
        }
    }

    // EJBObject methods
    public EJBHome getEJBHome() throws RemoteException {
        // The home returned is the one reported by a temporary bean that is created and removed
        // within this call, not the home field itself.
        try {
            return (EJBHome) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getEJBHome();
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Only RemoteException is declared, so every wrapped exception is cast to it.
            throw (RemoteException) e;
        }
    }

    /**
     * Returns the primary key reported by a bean that the finally block removes before this method
     * returns.
     */
    public Object getPrimaryKey() throws RemoteException {
        try {
            return Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return bean.getPrimaryKey();
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    /**
     * Creates a bean and removes it at once; if that fails, the finally block calls remove a
     * second time, and a RemoveException from that second call is swallowed.
     */
    public void remove() throws RemoteException, RemoveException {
        // This proxy holds no bean of its own, so removal acts on a bean created just for this
        // call.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                    try {
                        bean = home.create();
                        bean.remove();
                        // Clearing bean after a successful remove makes the finally block skip a
                        // second removal; for example, when the first remove() returns normally,
                        // bean is null and finally does nothing.
                        bean = null;
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                            ;
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // A RemoveException thrown by the first remove() is wrapped by doAs and unwrapped
            // here.
            Exception e = pe.getException();
            if (e instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException) e;
            } else {
                // Any wrapped exception that is not a RemoteException is rethrown as
                // RemoveException, which this method declares, unlike the business methods.
                throw (RemoveException) e;
            }
        }
    }

    /**
     * Returns a handle obtained from a temporary bean.
     */
    public Handle getHandle() throws RemoteException {
        try {
            return (Handle) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                // The handle identifies the temporary bean, which the finally
                                // block removes before the handle reaches the caller.
                                return bean.getHandle();
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException) e;
        }
    }

    /**
     * Compares ejbObject with a bean created for this call, boxing the boolean for run() in the
     * same way as isSystemAdmin.
     */
    public boolean isIdentical(final javax.ejb.EJBObject ejbObject)
            throws RemoteException {
        try {
            // The final copy lets the anonymous action pass ejbObject to the bean's isIdentical.
            final javax.ejb.EJBObject ejbObjectRef = ejbObject;
            return ((Boolean) Subject.doAs(securitySubject,
                    new PrivilegedExceptionAction() {
                        public Object run() throws Exception {
                            com.ibm.itim.apps.ejb.organization.ACIManager bean = null;
                            try {
                                bean = home.create();
                                return new Boolean(bean.isIdentical(ejbObjectRef));
                            } finally {
                                try {
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                    ;
                                }
                            }
                        }
                    })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // As with the other EJBObject methods, the only declared type is RemoteException, so
            // the unwrapped exception is cast to it.
            throw (RemoteException) e;
        }
    }

}
