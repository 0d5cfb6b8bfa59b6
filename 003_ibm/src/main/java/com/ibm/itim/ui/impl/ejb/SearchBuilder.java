/*
 * Wraps a remote search-builder home so that each call runs under one stored JAAS Subject. Each
 * method follows the same path. It calls Subject.doAs with that subject, and inside the action it
 * creates a fresh bean from the home, makes the matching call on it, and removes the bean in a
 * finally block. Checked exceptions thrown inside the action come back wrapped in
 * PrivilegedActionException, and the catch block unwraps them and rethrows them as the types the
 * method declares. The two fields are set once by the constructor and never change, and no bean
 * outlives the call that created it, so calls are independent of each other and of their order.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.ObjectProfile;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.security.auth.Subject;

/************************************************************************
*** MAKE SURE YOU REGEN THE SKELS WHEN YOU ADD A NEW METHOD TO THIS ****
************************************************************************/
public class SearchBuilder implements
                            com.ibm.itim.apps.ejb.organization.SearchBuilder {

    /**
     * Remote home used by every method: each call creates its own bean from it and removes that
     * bean before returning.
     */
    private com.ibm.itim.apps.ejb.organization.SearchBuilderHome home;

    /**
     * Subject passed to Subject.doAs on every call, so each remote create, business call and
     * remove runs with this subject's identity.
     */
    private Subject securitySubject;

    /**
     * Package-private, so instances come from code in this package, such as
     * SearchBuilderHome.create, which passes in its own subject and home.
     */
    SearchBuilder(Subject securitySubject,
                  com.ibm.itim.apps.ejb.organization.SearchBuilderHome home) {
        this.securitySubject = securitySubject;
        this.home = home;    
    }

    /**
     * Returns whatever the bean's getEntityTypes returns for the token, fetched under
     * securitySubject by a bean that lives only for this call.
     */
    public Collection getEntityTypes (final AuthenticationObject signedToken)
               throws java.rmi.RemoteException,
                      AuthorizationException,
                      AppProcessingException,
                      com.ibm.itim.apps.ApplicationException {
        try {
                // The anonymous action reads the token through this local.
                final AuthenticationObject token = signedToken ;

                // PrivilegedExceptionAction is used raw here, so run returns Object and the result
                // must be cast back to Collection. Subject.doAs wraps checked exceptions from run
                // in PrivilegedActionException and lets unchecked ones propagate unwrapped.
                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    // Starting at null lets the finally block tell whether create succeeded; if
                    // create throws, there is no bean to remove.
                    bean = null;

                    try {
                        bean = home.create();
                        // The return value is computed before the finally block runs, so removing
                        // the bean does not affect the result handed back.
                        return bean.getEntityTypes(token);
	                } finally {
	                    try {
	                        // Removes the bean whether the call returned or threw. Only
	                        // RemoveException is caught and dropped here; a RemoteException from
	                        // remove still propagates out of run.
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // Unwraps the checked exception thrown by run. For example, if the bean throws
            // AuthorizationException, doAs wraps it, e is that same AuthorizationException, and it
            // is rethrown unchanged to the caller.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof AppProcessingException) {
               throw (AppProcessingException)e;
            } else {
               // Any other checked exception is cast to ApplicationException, so the method only
               // ever exits with one of its declared types or an unchecked exception.
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }

    }

    /**
     * Same per-call bean pattern as getEntityTypes, with the category string handed to the bean's
     * getEntityClasses along with the token.
     */
    public Collection getEntityClasses (final AuthenticationObject signedToken,
             final String objectProfileCategory)
             throws java.rmi.RemoteException,
                    AuthorizationException,
                    AppProcessingException,
                    com.ibm.itim.apps.ApplicationException {
        try {
                final AuthenticationObject token = signedToken ;
                // Local that the action captures, holding the same String reference the caller
                // passed.
                final String category = objectProfileCategory ;

                // Runs under securitySubject; the Collection cast restores the type lost by the
                // raw action.
                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getEntityClasses(token, category);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // Same unwrapping order as getEntityTypes: RemoteException, AuthorizationException,
            // AppProcessingException, then ApplicationException for the rest.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof AppProcessingException) {
               throw (AppProcessingException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }

    }

    /**
     * Returns the bean's getAttributes result for the given profile class, using a bean created
     * and removed inside this call.
     */
    public Collection getAttributes(final AuthenticationObject signedToken,
              final String objectProfileClass)
              throws java.rmi.RemoteException,
                     AuthorizationException,
                     AppProcessingException,
                     com.ibm.itim.apps.ApplicationException{
        try {
                final AuthenticationObject token = signedToken ;
                final String profileClass = objectProfileClass ;

                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        // token and profileClass are the final locals captured from the enclosing
                        // method.
                        return bean.getAttributes(token, profileClass);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof AppProcessingException) {
               throw (AppProcessingException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }

    }

    /**
     * Passes objectProfileClass unchanged to the bean's getAttributesByCategory under
     * securitySubject; the bean is removed before the method returns.
     */
    public Collection getAttributesByCategory(final AuthenticationObject signedToken,
               final String objectProfileClass)
               throws java.rmi.RemoteException,
                      AuthorizationException,
                      AppProcessingException,
                      com.ibm.itim.apps.ApplicationException{
        try {
                final AuthenticationObject token = signedToken ;
                final String profileClass = objectProfileClass ;

                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getAttributesByCategory(token, profileClass);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // Unwraps in the same order as the methods above, so the caller sees the bean's own
            // exception type.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof AppProcessingException) {
               throw (AppProcessingException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }
        
    }

    /**
     * Returns the ObjectProfile the bean produces for the profile class; the doAs result is cast
     * to ObjectProfile rather than Collection.
     */
    public ObjectProfile getObjectProfile(final AuthenticationObject signedToken,
               final String objectProfileClass)
               throws java.rmi.RemoteException,
                      AuthorizationException,
                      AppProcessingException,
                      com.ibm.itim.apps.ApplicationException {
        try {
                final AuthenticationObject token = signedToken ;
                final String profileClass = objectProfileClass ;

                return (ObjectProfile)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getObjectProfile(token, profileClass);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof AppProcessingException) {
               throw (AppProcessingException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }

    }

        /**
         * Hands the categories array to the bean's getObjectProfileNames under securitySubject and
         * returns the resulting Collection.
         */
        public Collection getObjectProfileNames(final AuthenticationObject signedToken, final String [] cat)
            throws AppProcessingException,
            AuthorizationException,
            RemoteException,
            com.ibm.itim.apps.ApplicationException{
        try {
                final AuthenticationObject token = signedToken ;
                // categories refers to the same array object as cat; only the reference is
                // captured by the action.
                final String[] categories = cat;
 
                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getObjectProfileNames(token, categories);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Here AppProcessingException is tested first and RemoteException last, the reverse of
            // the methods above; an exception matching none of the three is cast to
            // ApplicationException.
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof RemoteException) {
               throw (RemoteException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }
    }

    /**
     * Returns the bean's getAttributeNames result for one object class name, with the same create,
     * call and remove sequence.
     */
    public Collection getAttributeNames(final AuthenticationObject signedToken,
               final String objectClassName)
               throws AppProcessingException,
                      AuthorizationException,
                      RemoteException,
                      com.ibm.itim.apps.ApplicationException{
        try {
                final AuthenticationObject token = signedToken ;
                final String className = objectClassName ;

                return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        // className is the final local copy of objectClassName read by the action.
                        return bean.getAttributeNames(token, className);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // Same unwrapping order as getObjectProfileNames.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException)e;
            } else if (e instanceof AuthorizationException) {
               throw (AuthorizationException)e;
            } else if (e instanceof RemoteException) {
               throw (RemoteException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }
    }

    /**
     * Same per-call bean pattern. Returns the logical context (tenant, organization, unit) of the
     * entry named by dn.
     */
    public CompoundDN getLogicalContext(final AuthenticationObject signedToken, final String dn)
               throws AppProcessingException,
                      RemoteException,
                      com.ibm.itim.apps.ApplicationException {
        // The action reads the final parameters signedToken and dn directly, without local copies;
        // the CompoundDN cast recovers the type of the raw result.
        try {
                return (CompoundDN)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean = null;
                    try {
                        bean = home.create();
                        return bean.getLogicalContext(signedToken, dn);
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // AuthorizationException is not declared here, so only AppProcessingException and
            // RemoteException are matched by type, and everything else goes through the
            // ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException) {
                throw (AppProcessingException)e;
            } else if (e instanceof RemoteException) {
               throw (RemoteException)e;
            } else {
               throw (com.ibm.itim.apps.ApplicationException)e;
            }
        }
    }

    /**
     * Creates a bean, asks it for its EJB home, and removes it in finally; the home is read before
     * removal, so it is still returned.
     */
    public javax.ejb.EJBHome getEJBHome()
               throws java.rmi.RemoteException {
        try {
                return (javax.ejb.EJBHome)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getEJBHome();
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // RemoteException is the only declared checked type, so whatever checked exception run
            // threw is cast to it.
            throw (RemoteException)e;
        }
    }
 
    /**
     * Returns the primary key reported by a bean created just for this call, which is removed
     * before the key reaches the caller.
     */
    public Object getPrimaryKey()
               throws java.rmi.RemoteException {
        try {
                return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getPrimaryKey();
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }

    /**
     * Creates a new bean under securitySubject and removes it. The fields hold no bean between
     * calls, so there is no earlier instance for this method to act on.
     */
    public void remove()
               throws java.rmi.RemoteException,
                      javax.ejb.RemoveException {                 

        try {
                Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        // If this remove fails, the finally block calls remove on the same
                        // bean again. Only a RemoveException from that second call is swallowed.
                        bean.remove();
                        // Clearing the reference after a successful remove stops the finally block
                        // from calling remove on an already removed bean.
                        bean = null;
                        return null;
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            // A RemoteException is rethrown as is, and any other checked exception is cast to
            // RemoveException, the other declared type.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            } else {
                throw (javax.ejb.RemoveException)e;
            }
        }
    }

    /**
     * Returns the Handle of a bean created for this call; the handle is obtained before the
     * finally block removes that bean.
     */
    public Handle getHandle()
               throws java.rmi.RemoteException {
        try {
                return (Handle)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                    bean = null;

                    try {
                        bean = home.create();
                        return bean.getHandle();
	                } finally {
	                    try {
	                        if (bean != null) bean.remove();
	                    } catch (javax.ejb.RemoveException rex) {
	                    }
	                }
	            }
                });
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }

    /**
     * Asks a freshly created bean whether it is identical to the given EJBObject, and returns the
     * answer as a primitive boolean.
     */
    public boolean isIdentical(final javax.ejb.EJBObject object)
               throws java.rmi.RemoteException {
        try {
                final EJBObject other = object;
                return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.organization.SearchBuilder bean;
                        bean = null;

                        try {
                            bean = home.create();

                            // The boolean is boxed because run must return an Object; booleanValue
                            // after doAs turns it back into a primitive.
                            return new Boolean(bean.isIdentical(other));

                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (javax.ejb.RemoveException rex) {
                            }
                        }
                    }
                })).booleanValue();
        } catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Only RemoteException is declared, so the unwrapped exception is cast to it.
            throw (java.rmi.RemoteException) e;
        }
    }
}
