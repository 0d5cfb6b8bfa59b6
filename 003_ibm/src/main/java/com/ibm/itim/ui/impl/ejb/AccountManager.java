/*
 * Adapts the account-manager EJB interface so that every operation executes under one stored JAAS
 * Subject, using a short-lived bean instead of a held reference. Each public method builds an
 * anonymous PrivilegedExceptionAction and hands it to Subject.doAs. The action creates a bean from
 * the stored home, forwards the call with the same arguments and releases the bean in a finally
 * block. The subject and the home are the only state the methods share, so calls need no
 * particular order, and each call costs one create and one remove. A checked exception from the
 * bean returns wrapped in PrivilegedActionException and is unwrapped and rethrown under a type in
 * the method's throws clause. Primitive results cross run() boxed as Long or Boolean and are
 * unboxed before returning.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.SchemaViolationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.exception.EnRoleManagerException;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.Compliance;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.util.Response;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Implementation of the  
 * <code>com.ibm.itim.apps.ejb.account.AccountManager</code> interface.<br>
 * Each call runs as the security subject on a bean created from the  
 * {@link com.ibm.itim.apps.ejb.account.AccountManagerHome}  
 * home, which is removed again afterwards.
 * 
 */
public class AccountManager implements com.ibm.itim.apps.ejb.account.AccountManager {

    /**
     * Identity that every forwarded call runs as; it is passed to each Subject.doAs call, so all
     * methods act for the same subject. It is assigned only in the constructor.
     */
    private Subject securitySubject;

    /**
     * Factory for the per-call beans; no bean reference survives past the method that created it,
     * so this home is the only remote object kept between calls.
     */
    private com.ibm.itim.apps.ejb.account.AccountManagerHome home;

    /**
     * Package-private, so only code in this package can build the adapter. Both arguments are
     * stored without checks; a null home shows up only later, as a NullPointerException from
     * home.create() inside run(), which doAs does not wrap.
     */
    AccountManager(Subject securitySubject, com.ibm.itim.apps.ejb.account.AccountManagerHome home) {
        this.securitySubject = securitySubject;
        this.home = home;
    }
    

    /**
     * Forwards account creation and returns the bean's long result. The parameters are final
     * because the anonymous action class captures them; the token parameter keeps the name
     * singedToken and is passed on in the same position.
     */
    public long createAccount(final AuthenticationObject singedToken, final DistinguishedName ownerDN, final DistinguishedName serviceDN,
            final Account subject, final Date scheduledTime) throws RemoteException, AuthorizationException,
            SchemaViolationException, ApplicationException, InvalidPasswordException 
            {
                // Only PrivilegedActionException is caught here; an unchecked exception from
                // create, the bean call or cleanup leaves doAs unwrapped and reaches the caller
                // directly.
                try {
                    // doAs associates the stored subject with the access control context for the
                    // duration of run(), so bean creation and the business call both happen as
                    // that identity.
                    return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                    
                        // Declared to throw Exception so that any checked exception from
                        // home.create() or the bean reaches doAs, which wraps it for the catch
                        // below.
                        public Object run() throws Exception {
                            // Starts as null so that, if home.create() throws, the finally block
                            // sees no bean and skips the cleanup call.
                            com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                            try {
                                // A new bean for every call; nothing is cached between
                                // invocations, which is why no method depends on another having
                                // run first.
                                bean = home.create();
                                // run() can only return an Object, so the primitive long is boxed
                                // here and unboxed with longValue() after doAs returns.
                                return new Long(bean.createAccount(singedToken, ownerDN, serviceDN, subject, scheduledTime));
                            } finally {
                                // The cleanup runs after both a normal return and a throw. Its
                                // RemoveException is dropped, because an exception leaving finally
                                // would replace the Long being returned or the exception already
                                // in flight.
                                try {
                                    // The null test matters only when home.create() itself threw;
                                    // after a successful create the bean is always released.
                                    if (bean != null)
                                        bean.remove();
                                } catch (RemoveException e) {
                                }
                            }
                        }
                    })).longValue();
                } catch (PrivilegedActionException pe) {
                    // getException() yields the checked exception that run() threw, for example a
                    // SchemaViolationException raised by the bean.
                    Exception e = pe.getException();
                    // Tests run top to bottom and the first match rethrows. Every branch throws
                    // the same object, so the caller receives the original exception whichever
                    // branch matches; the casts only satisfy the declared throws clause.
                    if (e instanceof RemoteException)
                        throw (RemoteException)e;
                    // Example: an AuthorizationException from the bean fails the RemoteException
                    // test, matches here and is rethrown unchanged.
                    if (e instanceof AuthorizationException)
                        throw (AuthorizationException)e;
                    if (e instanceof SchemaViolationException)
                        throw (SchemaViolationException)e;
                    if (e instanceof ApplicationException)
                        throw (ApplicationException)e;
                    // An exception that matched none of the four tests above is rethrown through
                    // this cast to the last type in the throws clause.
                    throw (InvalidPasswordException)e;
                }
                }


    /**
     * Returns the bean's collection as is; the cast only narrows the Object from doAs, so a null
     * collection from the bean is returned as null.
     */
    public Collection getAuthorizedServices(final AuthenticationObject singedToken, final DistinguishedName subjectDN, final Locale locale)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                // Same create, call, release sequence as every other method; only the forwarded
                // call and its result type differ.
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        // If creation throws, bean stays null and the finally block below does
                        // nothing.
                        bean = home.create();
                        // The three final parameters are read through the anonymous class's
                        // captured copies; reassigning them would not compile, which keeps the
                        // forwarded values fixed.
                        return bean.getAuthorizedServices(singedToken, subjectDN, locale);
                    } finally {
                        // A failing release never masks the collection returned above or a bean
                        // exception.
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Three declared types give two tests and a final cast: RemoteException, then
            // AuthorizationException, then everything else as ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards a lookup of account parameters for an owner and a service. The bean already returns
     * an object, so unlike createAccount nothing is boxed, and the only conversion is the cast of
     * doAs's result.
     */
    public AttributeValues getAccountParameters(final AuthenticationObject signedToken, final DistinguishedName ownerDN,
            final DistinguishedName serviceDN) throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return (AttributeValues)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                // Wrapped exceptions and unchecked ones take the same two paths as in
                // createAccount.
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Arguments are forwarded in the order the bean expects: token, owner,
                        // then service.
                        return bean.getAccountParameters(signedToken, ownerDN, serviceDN);
                    } finally {
                        try {
                            // Releases the bean after the parameters have been read, or after the
                            // call failed.
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Example: a RemoteException from home.create() arrives here wrapped and is rethrown
            // by the first test.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            // Any remaining checked exception leaves through the ApplicationException cast.
            throw (ApplicationException)e;
        }
    }


    /**
     * Declares only RemoteException and ApplicationException, so the catch needs a single test
     * before the final cast.
     */
    public Collection getNonCompliantAccounts(final AuthenticationObject signedToken) throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Only the token is forwarded; the two-argument overload below narrows the
                        // request to one service.
                        return bean.getNonCompliantAccounts(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote failures are rethrown first; anything else goes through the
            // ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Overload of the token-only form that also passes serviceDN; overload selection happens at
     * compile time from the argument count.
     */
    public Collection getNonCompliantAccounts(final AuthenticationObject signedToken, final DistinguishedName serviceDN)
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // serviceDN is forwarded untouched; this class neither checks nor
                        // interprets it.
                        return bean.getNonCompliantAccounts(signedToken, serviceDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same two-way unwrap as the token-only overload.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards a compliance check of the account named by subjectDN and returns the bean's
     * Response object without inspecting it.
     */
    public Response isAccountCompliant(final AuthenticationObject signedToken, final DistinguishedName subjectDN) throws RemoteException,
            AuthorizationException, ApplicationException {
        try {
            return (Response)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The two-argument form checks an existing entry; the four-argument
                        // overload below passes proposed parameters instead.
                        return bean.isAccountCompliant(signedToken, subjectDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Authorization failures are kept distinct from ApplicationException so callers can
            // catch them separately.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Overload taking owner, service and a set of attribute values; the result type matches the
     * two-argument form, while checkAccountCompliance takes the same arguments and returns a
     * Compliance object instead.
     */
    public Response isAccountCompliant(final AuthenticationObject signedToken, final DistinguishedName ownerDN,
            final DistinguishedName serviceDN, final AttributeValues params) throws RemoteException, AuthorizationException,
            ApplicationException {
        try {
            return (Response)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // params is forwarded as the same reference; this class does not copy or
                        // change it.
                        return bean.isAccountCompliant(signedToken, ownerDN, serviceDN, params);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Unwrap order mirrors the throws clause: Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }

    
    /**
     * First of four getAccounts overloads. The (token, DN, Locale) and (token, DN, String) forms
     * differ only in their third type, so a call passing a bare null there is ambiguous and needs
     * a cast to pick one.
     */
    public Collection getAccounts(final AuthenticationObject signedToken, final DistinguishedName ownerDN, final Locale locale) 
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Locale is passed through unchanged alongside the owner DN.
                        return bean.getAccounts(signedToken, ownerDN, locale);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // RemoteException is tested first; every other checked exception is rethrown as
            // ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Service-scoped lookup by uid; Java chooses this overload over the Locale form when the third
     * argument's static type is String.
     */
    public Collection getAccounts(final AuthenticationObject signedToken, final DistinguishedName serviceDN, final String uid)
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // serviceDN and uid go to the bean exactly as received; no trimming or
                        // validation happens here.
                        return bean.getAccounts(signedToken, serviceDN, uid);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same Remote-then-Application unwrap as the other getAccounts overloads.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    

    /**
     * Four-argument form that matches on an arbitrary attribute; attributeValue is typed Object,
     * so any value type reaches the bean and its interpretation is left to the bean.
     */
    public Collection getAccounts(final AuthenticationObject signedToken, final DistinguishedName serviceDN, final String attributeName,
            final Object attributeValue) throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // attributeName and attributeValue are forwarded as a pair in this order.
                        return bean.getAccounts(signedToken, serviceDN, attributeName, attributeValue);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Unwraps exactly like the other lookup overloads.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Two-argument form with only the service; the compiler selects it by arity, so it never
     * competes with the three-argument overloads.
     */
    public Collection getAccounts(final AuthenticationObject signedToken, final DistinguishedName serviceDN) throws RemoteException,
            ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Returns whatever collection the bean yields for the service, null
                        // included.
                        return bean.getAccounts(signedToken, serviceDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Only two types can be rethrown, matching the throws clause.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * void operation: run() must still return an Object, so the action returns null and the result
     * of doAs is ignored.
     */
    public void orphan(final AuthenticationObject signedToken, final DistinguishedName accountDN) throws RemoteException, AuthorizationException,
            ApplicationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Single-account form; the collection overload further down forwards a
                        // whole Collection in one bean call.
                        bean.orphan(signedToken, accountDN);
                        // Placeholder result only; nothing reads it.
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Example: the bean rejects the caller with AuthorizationException, doAs wraps it, the
            // second test matches and the original object is rethrown.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Argument order here is account then owner, whereas the collection adopt overload takes owner
     * second and the accounts third; swapping two DNs would still compile, so the order must be
     * kept by hand.
     */
    public void adopt(final AuthenticationObject signedToken, final DistinguishedName accountDN, final DistinguishedName ownerDN)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Forwards in the same account-then-owner order as received.
                        bean.adopt(signedToken, accountDN, ownerDN);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same three-way unwrap as orphan.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Shares its name with the no-argument EJB remove() at the end of this class; overloading
     * keeps them apart, and this form deletes an account rather than the bean.
     */
    public long remove(final AuthenticationObject signedToken, final DistinguishedName accountDN, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The three-argument bean.remove is the business call; the no-argument
                        // bean.remove() in finally is the separate release of the bean itself.
                        return new Long(bean.remove(signedToken, accountDN, scheduledTime));
                    } finally {
                        try {
                            // Releases the bean whether the account removal returned a Long or
                            // threw.
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Order here is Remote, Application, then Authorization, the reverse of the orphan and
            // adopt chains for the last two types; because each branch rethrows the same object,
            // the order does not change what the caller receives.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * Declares six exception types, the longest unwrap chain in the class; the account object is
     * forwarded as the same reference.
     */
    public long update(final AuthenticationObject signedToken, final Account account, final Date scheduledTime) throws RemoteException,
            AuthorizationException, InvalidPasswordException, EnRoleManagerException, ApplicationException, SchemaViolationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The long result is boxed for the trip through doAs and unboxed below.
                        return new Long(bean.update(signedToken, account, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Example: an EnRoleManagerException passes the first three tests, matches the fourth
            // and is rethrown as is; an object that also fits an earlier type would leave through
            // that earlier branch, still as the same object.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            if (e instanceof InvalidPasswordException)
                throw (InvalidPasswordException)e;
            if (e instanceof EnRoleManagerException)
                throw (EnRoleManagerException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            // Whatever matched none of the five tests above is rethrown through the
            // SchemaViolationException cast.
            throw (SchemaViolationException)e;
        }
    }


    /**
     * Single-account suspend returning the bean's long; scheduledTime is forwarded as given and
     * not examined here.
     */
    public long suspend(final AuthenticationObject signedToken, final DistinguishedName accountDN, final Date scheduledTime)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxing lets the primitive long travel through the Object-returning
                        // run().
                        return new Long(bean.suspend(signedToken, accountDN, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application, matching the throws clause.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Restores one account; the password string is forwarded unchanged and this class does not
     * keep it after the call.
     */
    public long restore(final AuthenticationObject signedToken, final DistinguishedName accountDN, final String password,
            final Date scheduledTime) throws RemoteException, AuthorizationException, ApplicationException, InvalidPasswordException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxes the bean's long result for doAs.
                        return new Long(bean.restore(signedToken, accountDN, password, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Four declared types give three tests and a final cast to InvalidPasswordException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (InvalidPasswordException)e;
        }
    }


    /**
     * Has no scheduledTime parameter, unlike the other long-returning single-account operations;
     * the three arguments go straight to the bean.
     */
    public long changePassword(final AuthenticationObject signedToken, final DistinguishedName accountDN, final String password)
            throws RemoteException, AuthorizationException, InvalidPasswordException, ApplicationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The new password is passed to the bean as the third argument, in the
                        // order received.
                        return new Long(bean.changePassword(signedToken, accountDN, password));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // InvalidPasswordException is tested before the final ApplicationException cast, so a
            // caller can catch it separately.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            if (e instanceof InvalidPasswordException)
                throw (InvalidPasswordException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Collection overload of adopt: owner first, then the accounts, forwarded in one bean call
     * rather than one call per account.
     */
    public void adopt(final AuthenticationObject signedToken, final DistinguishedName ownerDN, final Collection accounts)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // One bean handles the whole collection; this class never iterates it.
                        bean.adopt(signedToken, ownerDN, accounts);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same Remote, Authorization, Application chain as the single-account adopt.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Collection overload of orphan; overload resolution picks it by the Collection parameter
     * type.
     */
    public void orphan(final AuthenticationObject signedToken, final Collection accounts) throws RemoteException, AuthorizationException,
            ApplicationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The collection is forwarded as a single argument; an empty collection is
                        // passed on too, since nothing here checks its size.
                        bean.orphan(signedToken, accounts);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same unwrap as the single-account orphan.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Batch suspend returning one long for the whole collection, unlike suspendIndividually, which
     * returns nothing.
     */
    public long suspend(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime) throws RemoteException,
            ApplicationException, AuthorizationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // A single long comes back for the whole batch and is boxed for doAs.
                        return new Long(bean.suspend(signedToken, accounts, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Order is Remote, Application, Authorization, matching this method's throws clause.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * void counterpart of the batch suspend; the action returns null because there is no result to
     * carry.
     */
    public void suspendIndividually(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Forwards the same three arguments as the long-returning batch suspend.
                        bean.suspendIndividually(signedToken, accounts, scheduledTime);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Identical unwrap chain to the batch suspend.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * Batch restore without a password; the four-argument overload further down adds one.
     */
    public long restore(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxes the batch result for the return through doAs.
                        return new Long(bean.restore(signedToken, accounts, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Application, then the Authorization cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * void batch restore without a password; null is the action's placeholder result.
     */
    public void restoreIndividually(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Collection and scheduledTime are forwarded unchanged.
                        bean.restoreIndividually(signedToken, accounts, scheduledTime);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same chain as the batch restore above.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * Batch restore with one password for every account in the collection; unlike the
     * single-account restore it does not declare InvalidPasswordException, so its unwrap ends with
     * the Authorization cast.
     */
    public long restore(final AuthenticationObject signedToken, final Collection accounts, final String password, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The password is forwarded once for the whole collection.
                        return new Long(bean.restore(signedToken, accounts, password, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Three declared types give two tests and a final cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * void variant of the password-taking batch restore.
     */
    public void restoreIndividually(final AuthenticationObject signedToken, final Collection accounts, final String password,
            final Date scheduledTime) throws RemoteException, ApplicationException, AuthorizationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The argument order matches the long-returning overload: accounts,
                        // password, then scheduledTime.
                        bean.restoreIndividually(signedToken, accounts, password, scheduledTime);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same unwrap order as the other batch operations.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * Batch account removal returning a long; as in the single-account form, this is unrelated to
     * the no-argument EJB remove() below.
     */
    public long remove(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Three-argument bean.remove deletes the accounts; the no-argument call in
                        // finally only releases the bean.
                        return new Long(bean.remove(signedToken, accounts, scheduledTime));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Application, then the Authorization cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * void batch removal; the action returns null as its placeholder.
     */
    public void removeIndividually(final AuthenticationObject signedToken, final Collection accounts, final Date scheduledTime)
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Forwards the collection and time unchanged.
                        bean.removeIndividually(signedToken, accounts, scheduledTime);
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same three-way unwrap as the batch remove.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }
    

    /**
     * Returns the profile name string for a service as the bean reports it; a null from the bean
     * passes through the cast unchanged.
     */
    public String getAccountProfileName(final AuthenticationObject signedToken, final DistinguishedName serviceDN) throws RemoteException,
            AuthorizationException, ApplicationException {
        try {
            return (String)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The cast to String on the outer line is the only conversion applied.
                        return bean.getAccountProfileName(signedToken, serviceDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards service and person DNs and returns the bean's collection of default parameters
     * without filtering it.
     */
    public Collection createDefaultParameters(final AuthenticationObject signedToken, final DistinguishedName serviceDN,
            final DistinguishedName personDN) throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // serviceDN comes before personDN, the order the bean expects.
                        return bean.createDefaultParameters(signedToken, serviceDN, personDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Two types only: Remote, then the ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards a password policy check; the candidate password, service, user id and person all
     * reach the bean in the order declared here.
     */
    public Response isPasswordCompliant(final AuthenticationObject signedToken, final String newPassword, final DistinguishedName serviceDN,
            final String userID, final DistinguishedName personDN) throws RemoteException, ApplicationException {
        try {
            return (Response)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The candidate password is held by the anonymous action only for the
                        // duration of this call.
                        return bean.isPasswordCompliant(signedToken, newPassword, serviceDN, userID, personDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Any non-remote checked exception leaves as ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    

    /**
     * Returns the bean's collection for the service and person pair as is.
     */
    public Collection getPrerequisites(final AuthenticationObject signedToken, final DistinguishedName serviceDN, final DistinguishedName personDN) 
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Both DNs are forwarded without checks.
                        return bean.getPrerequisites(signedToken, serviceDN, personDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote first, then the final cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards a collection of account DNs in one call and returns the collection the bean
     * produces.
     */
    public Collection checkLastAccountByEntitlement(final AuthenticationObject signedToken, final Collection accountDNCol)
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The input collection reference is handed over as received.
                        return bean.checkLastAccountByEntitlement(signedToken, accountDNCol);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same two-way unwrap as the other lookups.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Takes an Object array rather than a Collection, plus an action string, and returns the
     * bean's Map unchanged.
     */
    public Map checkAccountAccess(final AuthenticationObject signedToken, final Object[] accountCol, final String action)
            throws RemoteException, ApplicationException, EnRoleManagerException {
        try {
            return (Map)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The array reference and action string are forwarded in the order
                        // received.
                        return bean.checkAccountAccess(signedToken, accountCol, action);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Order is Remote, Application, then EnRoleManagerException, matching the throws
            // clause.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (EnRoleManagerException)e;
        }
    }

    /**
     * Returns the attribute rights on the account, or on a new account of the named profile for
     * the owner when accountDN is null.
     */
    public Map getAttributeRights(final AuthenticationObject signedToken, final DistinguishedName ownerDN,
            final DistinguishedName accountDN, final String accountProfileName)
            throws RemoteException, ApplicationException {
        // Whether accountDN is null decides the case described above; that choice is made by the
        // bean, since this method forwards all four arguments unchanged.
        try {
            return (Map)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // A null accountDN is passed along as null; this class does not substitute
                        // a value for it.
                        return bean.getAttributeRights(signedToken, ownerDN, accountDN, accountProfileName);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Two declared types, so one test and a final cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * boolean result: boxed into a Boolean inside run() and unboxed with booleanValue() after
     * doAs.
     */
    public boolean checkAccountSearchAccess(final AuthenticationObject signedToken, final DistinguishedName ownerDN) throws RemoteException,
            ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // new Boolean wraps the primitive, since run() returns Object.
                        return new Boolean(bean.checkAccountSearchAccess(signedToken, ownerDN));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote first, then ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Argument order is service then owner, the reverse of the five-argument
     * isAttributeOperationAllowed, which takes owner then service.
     */
    public boolean isAddOperationAllowed(final AuthenticationObject signedToken, final DistinguishedName serviceDN,
            final DistinguishedName ownerDN) throws RemoteException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxes the bean's answer for the return through doAs.
                        return new Boolean(bean.isAddOperationAllowed(signedToken, serviceDN, ownerDN));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Same two-way unwrap as the other boolean queries.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Five-argument overload for an owner and service; the four-argument overload below asks about
     * an existing account DN instead, and the compiler picks between them by argument count.
     */
    public boolean isAttributeOperationAllowed(final AuthenticationObject signedToken, final DistinguishedName ownerDN,
            final DistinguishedName serviceDN, final String attributeName, final String operation) throws RemoteException,
            ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Both string arguments are forwarded verbatim; nothing here checks the
                        // operation name.
                        return new Boolean(bean.isAttributeOperationAllowed(signedToken, ownerDN, serviceDN, attributeName, operation));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote, then the ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Account-scoped form; with one DN fewer it cannot be confused with the owner and service
     * overload.
     */
    public boolean isAttributeOperationAllowed(final AuthenticationObject signedToken, final DistinguishedName accountDN,
            final String attributeName, final String operation) throws RemoteException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The answer is boxed and unboxed the same way as the other boolean
                        // queries.
                        return new Boolean(bean.isAttributeOperationAllowed(signedToken, accountDN, attributeName, operation));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Same unwrap as the five-argument form.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * The only method whose unwrap starts with a type other than RemoteException:
     * AppProcessingException is tested first, then ApplicationException, and the remainder is cast
     * to RemoteException.
     */
    public Collection checkAccountsAreCompliant(final AuthenticationObject signedToken, final Collection accountDNs)
            throws AppProcessingException, ApplicationException, RemoteException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The DN collection is forwarded in one call and the bean's collection
                        // returned unchanged.
                        return bean.checkAccountsAreCompliant(signedToken, accountDNs);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Example: a RemoteException from create() fails both tests here and leaves through
            // the final cast; each branch still throws the original object.
            Exception e = pe.getException();
            if (e instanceof AppProcessingException)
                throw (AppProcessingException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (RemoteException)e;
        }
    }


    /**
     * Forwards a collection of account DNs and returns whatever collection the bean yields.
     */
    public Collection getAuthorizedAccountDirectoryObjects(final AuthenticationObject signedToken, final Collection accountDNs)
            throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // One bean call covers the whole collection.
                        return bean.getAuthorizedAccountDirectoryObjects(signedToken, accountDNs);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote, then the ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    

    /**
     * The filter string is forwarded exactly as given; this class neither parses nor escapes it.
     */
    public Collection searchOrphanAccountsByFilter(final AuthenticationObject signedToken, final DistinguishedName serviceDN, final String filter, final Locale locale) 
            throws RemoteException, ApplicationException, AuthorizationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Service, filter and locale reach the bean in declaration order.
                        return bean.searchOrphanAccountsByFilter(signedToken, serviceDN, filter, locale);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Order is Remote, Application, then Authorization, as in the throws clause.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof ApplicationException)
                throw (ApplicationException)e;
            throw (AuthorizationException)e;
        }
    }


    /**
     * Asks about a collection of account DNs; compare isPwdRequiredOnAcctRestore further down,
     * which takes person DNs.
     */
    public boolean isPwdRequiredOnRestore(final AuthenticationObject signedToken, final Collection accountDNs) throws RemoteException,
            AuthorizationException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxes the answer for doAs.
                        return new Boolean(bean.isPwdRequiredOnRestore(signedToken, accountDNs));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Returns the bean's collection for one account; resolveComplianceIssues takes such a
     * collection back together with the account DN.
     */
    public Collection getComplianceIssues(final AuthenticationObject signedToken, final DistinguishedName accountDN)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Result passes through uncopied.
                        return bean.getComplianceIssues(signedToken, accountDN);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Same three-way unwrap as getComplianceIssues' counterpart below.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Returns the bean's long for resolving the given issues on one account.
     */
    public long resolveComplianceIssues(final AuthenticationObject signedToken, final DistinguishedName accountDN, final Collection issues)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The issues collection is forwarded as received and the long result is
                        // boxed.
                        return new Long(bean.resolveComplianceIssues(signedToken, accountDN, issues));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Boolean query for an owner; boxed through doAs like the other boolean methods.
     */
    public boolean isSynchPasswordExist(final AuthenticationObject signedToken, final DistinguishedName ownerDN) throws RemoteException,
            ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Only the token and owner DN are forwarded.
                        return new Boolean(bean.isSynchPasswordExist(signedToken, ownerDN));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote, then the ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Four-argument overload keyed by user id, owner and service; the two-argument overload below
     * takes a collection of account DNs.
     */
    public boolean validateSynchPassword(final AuthenticationObject signedToken, final String userID, final DistinguishedName ownerDN,
            final DistinguishedName serviceDN) throws RemoteException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Arguments go to the bean in the order user id, owner, service.
                        return new Boolean(bean.validateSynchPassword(signedToken, userID, ownerDN, serviceDN));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Same unwrap as the other boolean queries.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Collection overload; the compiler tells it apart from the four-argument form by arity.
     */
    public boolean validateSynchPassword(final AuthenticationObject signedToken, final Collection accountDNs) throws RemoteException,
            ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The answer is boxed for the trip through doAs.
                        return new Boolean(bean.validateSynchPassword(signedToken, accountDNs));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote first, then ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Takes the same arguments as the four-argument isAccountCompliant but returns a Compliance
     * object; both forward to separate bean methods.
     */
    public Compliance checkAccountCompliance(final AuthenticationObject signedToken, final DistinguishedName ownerDN,
            final DistinguishedName serviceDN, final AttributeValues params) throws RemoteException, AuthorizationException,
            ApplicationException {
        try {
            return (Compliance)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // params is forwarded as the same reference.
                        return bean.checkAccountCompliance(signedToken, ownerDN, serviceDN, params);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * Forwards a claim on an account with a password and returns the bean's long result.
     */
    public long selfClaim(final AuthenticationObject signedToken, final DistinguishedName accountDN, final String password)
            throws RemoteException, AuthorizationException, ApplicationException {
        try {
            return ((Long)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The password is forwarded once and not kept by this class after the call
                        // returns.
                        return new Long(bean.selfClaim(signedToken, accountDN, password));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).longValue();
        } catch (PrivilegedActionException pe) {
            // Remote, Authorization, then Application.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            if (e instanceof AuthorizationException)
                throw (AuthorizationException)e;
            throw (ApplicationException)e;
        }
    }


    /**
     * The only business method that forwards the token alone, apart from the token-only
     * getNonCompliantAccounts.
     */
    public Collection getServiceProfileNamesForSelfClaim(final AuthenticationObject signedToken) throws RemoteException, ApplicationException {
        try {
            return (Collection)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The bean's collection is returned unchanged.
                        return bean.getServiceProfileNamesForSelfClaim(signedToken);
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Remote first, then the ApplicationException cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    

    /**
     * Takes person DNs, whereas isPwdRequiredOnRestore takes account DNs; both have the same
     * Collection type, so passing the wrong kind still compiles.
     */
    public boolean isPwdRequiredOnAcctRestore(final AuthenticationObject signedToken, final Collection personDNs) 
            throws RemoteException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Boxes the answer for doAs.
                        return new Boolean(bean.isPwdRequiredOnAcctRestore(signedToken, personDNs));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Same two-way unwrap.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    

    /**
     * checkAllServices is a primitive boolean captured by the anonymous class, which needs it
     * final like the other parameters.
     */
    public boolean userIDExists(final AuthenticationObject signedToken, final DistinguishedName serviceDN, final DistinguishedName personDN, final String uid, final boolean checkAllServices) 
            throws RemoteException, ApplicationException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The five arguments reach the bean in declaration order, flag last.
                        return new Boolean(bean.userIDExists(signedToken, serviceDN, personDN, uid, checkAllServices));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Remote, then ApplicationException.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (ApplicationException)e;
        }
    }
    
    
    /**
     * EJBObject method delegated like the business calls: the home is read from a freshly created
     * bean, which is removed again before this method returns.
     */
    public EJBHome getEJBHome() throws RemoteException {
        try {
            return (EJBHome)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The result is read from the new bean before the finally block releases
                        // it.
                        return bean.getEJBHome();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // RemoteException is the only checked type declared, so each wrapped exception leaves
            // through the cast below.
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }


    /**
     * Returns the primary key of a freshly created bean; the result is already an Object, so no
     * cast or unboxing is needed on return.
     */
    public Object getPrimaryKey() throws RemoteException {
        try {
            return Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // Read before the bean is released in finally.
                        return bean.getPrimaryKey();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Single declared type, so the catch is one cast.
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }


    /**
     * Creates a bean and calls remove() on it inside the try. If it fails, the finally block calls
     * remove() on the same bean again, and a RemoveException from that second call is dropped.
     */
    public void remove() throws RemoteException, RemoveException {
        // Unlike the other methods, releasing the bean is the operation itself, so RemoveException
        // is declared and rethrown instead of dropped.
        try {
            Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // A RemoveException here propagates out of run(), is wrapped by doAs, and
                        // is rethrown by the catch below.
                        bean.remove();
                        // Clearing the reference once removal succeeds keeps the finally block
                        // from calling remove() on a bean that is already gone.
                        bean = null;
                        return null;
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // Example: the first remove() throws RemoveException, doAs wraps it, the
            // RemoteException test fails and the final cast rethrows it.
            Exception e = pe.getException();
            if (e instanceof RemoteException)
                throw (RemoteException)e;
            throw (RemoveException)e;
        }
    }


    /**
     * Handle of a freshly created bean, read before the finally block removes that bean.
     */
    public Handle getHandle() throws RemoteException {
        try {
            return (Handle)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // getHandle is called on the new bean, not on this adapter.
                        return bean.getHandle();
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            });
        } catch (PrivilegedActionException pe) {
            // RemoteException is the only declared type, so all wrapped exceptions pass through
            // this cast.
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }


    /**
     * Compares the argument with a newly created bean rather than with this adapter, and returns
     * the result boxed through doAs.
     */
    public boolean isIdentical(final EJBObject ejbObject) throws RemoteException {
        try {
            return ((Boolean)Subject.doAs(securitySubject, new PrivilegedExceptionAction() {

                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.account.AccountManager bean = null;
                    try {
                        bean = home.create();
                        // The boolean answer is boxed inside run() and unboxed with booleanValue()
                        // after doAs.
                        return new Boolean(bean.isIdentical(ejbObject));
                    } finally {
                        try {
                            if (bean != null)
                                bean.remove();
                        } catch (RemoveException e) {
                        }
                    }
                }
            })).booleanValue();
        } catch (PrivilegedActionException pe) {
            // Same single-cast unwrap as the other EJBObject methods.
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }
}
