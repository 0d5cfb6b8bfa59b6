/*
 * Wraps a delegation-manager EJB home so that every bean call runs under one fixed JAAS Subject.
 * Each public method follows the same path. It builds a PrivilegedExceptionAction and runs it
 * through Subject.doAs with securitySubject. Inside, it creates a fresh bean from home, forwards
 * the single call and removes that bean in a finally block, so the wrapper keeps no bean between
 * calls. The only shared state is securitySubject and home, which the package-private constructor
 * sets once (DelegationManagerHome.create is the shown caller). Checked exceptions come back
 * wrapped in PrivilegedActionException and are unwrapped and rethrown under the declared types of
 * each method.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.system.Delegate;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.Locale;

import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

/**
 * Instances of this class cache and doAs the subject
 * for calls to the EJB
 */
public class DelegationManager 
    implements com.ibm.itim.apps.ejb.user.DelegationManager
{
        
    /**
     * Every Subject.doAs in this class runs under this Subject; it is assigned only in the
     * constructor and never replaced.
     */
    private Subject securitySubject = null;
    /**
     * The wrapped home; each public method calls create on it once and removes the bean it got
     * before returning.
     */
    private com.ibm.itim.apps.ejb.user.DelegationManagerHome home = null;

    /**
     * Neither argument is checked for null; they are stored as given and first used when a public
     * method runs.
     */
    DelegationManager(Subject securitySubject, 
            com.ibm.itim.apps.ejb.user.DelegationManagerHome home) {
        
        this.securitySubject = securitySubject;
        this.home = home;
    }

    /**
     * The bean's collection is returned as it is; the cast only undoes the Object return type of
     * run.
     */
    public Collection getDelegateList(
        AuthenticationObject singedToken,  DistinguishedName targetUserDName )
            throws RemoteException, 
                AppProcessingException, 
                AuthorizationException, 
                EnroleAuthorizationException, ApplicationException {
        
        try
        {
            // The anonymous action can read only final locals, so the parameters are copied into
            // final variables before it is built.
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName targetUserDName1 = targetUserDName;
            // doAs calls run with securitySubject as the current Subject and hands back whatever
            // run returns.
            return (Collection)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            // If create throws, bean stays null and the finally block skips
                            // removal, so the create failure is what propagates.
                            bean = home.create();
                            return bean.getDelegateList( singedToken1, targetUserDName1 );
                        } finally {
                            try {
                                // Removing in finally releases the bean on both success and
                                // failure; a RemoveException is ignored so it cannot replace the
                                // returned value or the exception from the forwarded call.
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            // doAs wraps only checked exceptions from run; getException returns the original one,
            // while runtime exceptions and errors pass through doAs unwrapped and never reach this
            // block.
            Exception e = pe.getException();
            // The tests run in declared order, and whatever is left is cast to
            // ApplicationException. For example, if the bean throws AuthorizationException, doAs
            // wraps it, getException returns it, the third test matches and the same object is
            // rethrown.
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e; 
            throw (ApplicationException)e; 
        }
    }


    /**
     * Forwards the delegate and locale unchanged; there is no result, so the action returns null
     * and doAs's return value is dropped.
     */
    public void addDelegate(
        AuthenticationObject singedToken,  DistinguishedName targetUserDName, 
        Delegate delegate, Locale locale )
            throws RemoteException, 
                AppProcessingException, 
                AuthorizationException, 
                EnroleAuthorizationException, ApplicationException {

        try
        {
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName targetUserDName1 = targetUserDName;
            // Copied for the same reason as the other parameters: the anonymous action below can
            // read only final locals.
            final Delegate delegate1 = delegate;
            final Locale locale1 = locale;
            Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            // A new bean for this one call, released in the finally block below
                            // whatever addDelegate does.
                            bean = home.create();
                            bean.addDelegate( singedToken1, targetUserDName1, delegate1, 
                            		locale1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                        // run must return an Object; null is returned only after addDelegate
                        // finished without throwing.
                        return null;
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            // Unwrapped and rethrown exactly as in getDelegateList, with ApplicationException as
            // the fallback cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e; 
            throw (ApplicationException)e; 
        }
    }


    /**
     * Both delegates are passed on in the same order, the old value first and the new value
     * second.
     */
    public void modifyDelegate(
        AuthenticationObject singedToken,  DistinguishedName targetUserDName, 
        Delegate oldDelegate,  Delegate newDelegate )
            throws RemoteException, 
                AppProcessingException, 
                AuthorizationException, 
                EnroleAuthorizationException, ApplicationException {

        try
        {
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName targetUserDName1 = targetUserDName;
            final Delegate oldDelegate1 = oldDelegate;
            final Delegate newDelegate1 = newDelegate;
            Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // If modifyDelegate throws, the finally block still removes the bean
                            // before the exception leaves run.
                            bean.modifyDelegate( singedToken1, targetUserDName1, 
                                oldDelegate1, newDelegate1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                        return null;
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            // The exception is unwrapped and sorted the same way as in the other delegate-editing
            // methods.
            Exception e = pe.getException();
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e; 
            throw (ApplicationException)e; 
        }
    }

    /**
     * Removes a delegate entry through the bean; this is separate from remove(), which acts on the
     * EJB object itself.
     */
    public void removeDelegate(
        AuthenticationObject singedToken,  DistinguishedName targetUserDName, 
        Delegate delegate )
            throws RemoteException, 
                AppProcessingException, 
                AuthorizationException, 
                EnroleAuthorizationException, ApplicationException {

        try
        {
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName targetUserDName1 = targetUserDName;
            final Delegate delegate1 = delegate;
            Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // The bean receives the caller's delegate object as given; nothing is
                            // copied or checked here.
                            bean.removeDelegate( singedToken1, targetUserDName1, 
                                delegate1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                        return null;
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            // Uses the same five-way rethrow, with ApplicationException as the final cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e; 
            throw (ApplicationException)e; 
        }
    }


    /**
     * The operation string is passed on unchanged; this wrapper does not check its value.
     */
    public boolean isDelegateOperationAllowed( 
        AuthenticationObject singedToken,  DistinguishedName targetUserDName, 
        String operation )
            throws RemoteException, 
                AppProcessingException, 
                AuthorizationException, 
                EnroleAuthorizationException, ApplicationException {

        try
        {
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName targetUserDName1 = targetUserDName;
            final String operation1 = operation;
            // The Boolean built in run is unboxed here; run either returns a new Boolean or
            // throws, so the value is never null.
            return ((Boolean)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // Boxed because run must return an Object.
                            return new Boolean( bean.isDelegateOperationAllowed(
                                    singedToken1, targetUserDName1, operation1 ) );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            })).booleanValue();
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof EnroleAuthorizationException) throw (EnroleAuthorizationException)e; 
            throw (ApplicationException)e; 
        }
    }

    /**
     * Declares only three exception types, so the unwrapping below differs from the delegate
     * methods.
     */
    @Override		
    public Collection getSystemUserByPersonDN( 
        AuthenticationObject singedToken,  DistinguishedName personDName) 
		throws AuthorizationException, ApplicationException, RemoteException {
        
        try
        {
            final AuthenticationObject singedToken1 = singedToken;
            final DistinguishedName personDName1 = personDName;
            return (Collection)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            // Creates a fresh bean just for this lookup by person DN.
                            bean = home.create();
                            return bean.getSystemUserByPersonDN( 
                                    singedToken1, personDName1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            // AuthorizationException is tested before ApplicationException, and anything else is
            // cast to RemoteException, the last declared type.
            if(e instanceof AuthorizationException)
			    throw (AuthorizationException)e;
            if(e instanceof ApplicationException)
			    throw (ApplicationException)e;
            
            throw (RemoteException)e;
        }  
    }


	/**
	 * The collection of person DNs goes to the bean unchanged, and the bean's result collection is
	 * returned without change.
	 */
	@Override
    public Collection checkForDelegates( 
            AuthenticationObject signedToken,
            Collection selectedPersonDns)
		throws RemoteException, AppProcessingException, AuthorizationException,
			   ApplicationException, EnroleAuthorizationException 
    {
        try
        {
            final AuthenticationObject signedToken1 = signedToken;
            final Collection selectedPersonDns1 = selectedPersonDns;
            return (Collection)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // The return expression is evaluated before the finally block removes
                            // the bean, so the result is already in hand when removal happens.
                            return bean.checkForDelegates( signedToken1, selectedPersonDns1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            // Unlike the single-user methods, ApplicationException is tested explicitly here, and
            // the fallback cast is to EnroleAuthorizationException.
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof ApplicationException) throw (ApplicationException)e; 
            throw (EnroleAuthorizationException)e; 
        }
    }        
        

	/**
	 * Same flow as checkForDelegates, applied to a collection of system-user DNs.
	 */
	@Override
	public Collection checkSystemUsersForDelegates( 
			AuthenticationObject signedToken,
			Collection selectedSystemUserDns)
		throws RemoteException, AppProcessingException, AuthorizationException, 
				ApplicationException, EnroleAuthorizationException 
	{
        try
        {
            final AuthenticationObject signedToken1 = signedToken;
            final Collection selectedSystemUserDns1 = selectedSystemUserDns;
            return (Collection)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // The DN collection is handed to the bean as given, and its result is
                            // returned unchanged.
                            return bean.checkSystemUsersForDelegates( signedToken1, selectedSystemUserDns1 );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            // Same test order as checkForDelegates, with EnroleAuthorizationException as the final
            // cast.
            if (e instanceof RemoteException) throw (RemoteException)e; 
            if (e instanceof AppProcessingException) throw (AppProcessingException)e; 
            if (e instanceof AuthorizationException) throw (AuthorizationException)e; 
            if (e instanceof ApplicationException) throw (ApplicationException)e; 
            throw (EnroleAuthorizationException)e; 
        }
    }


    /**
     * Returns the home reported by the temporary bean, not the home field and not a
     * DelegationManagerHome wrapper.
     */
    public javax.ejb.EJBHome getEJBHome() throws RemoteException
    {
        try
        {
            return (javax.ejb.EJBHome)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // getEJBHome is evaluated before the finally block removes the bean.
                            return bean.getEJBHome();
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            // RemoteException is the only declared checked type, so the unwrapped exception is
            // cast straight to it.
            throw (RemoteException)e; 
        }
    }

    /**
     * Returns the primary key of a bean created only for this call; the key is read before the
     * finally block removes that bean.
     */
    public java.lang.Object getPrimaryKey() throws RemoteException
    {
        try
        {
            return Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            return bean.getPrimaryKey();
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            // Only RemoteException is declared, so the unwrapped cause is cast to it.
            throw (RemoteException)e; 
        }
    }

    /**
     * This wrapper holds no bean of its own. It creates one, removes it, and if that fails the
     * finally block calls remove on the same bean again. Any RemoveException from that second call
     * is swallowed.
     */
    public void remove() throws RemoteException, RemoveException
    {
    	// Runs under securitySubject like every other method, because creating and removing the
    	// bean both go through the wrapped home.
    	try
    	{
    		Subject.doAs( securitySubject, 
    			new PrivilegedExceptionAction() {
    				public Object run() throws Exception {
    				    com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
    				    try {
    				        bean = home.create();
    				        bean.remove();
    				        // Clearing bean after a successful remove makes the finally block skip
    				        // the second remove.
    				        bean = null;
    					} finally {
    					    try {
    					        if (bean != null) bean.remove();
    					    } catch (RemoveException e) {
    					        // there is nothing to do
    					    }
    					}
    					return null;
    				}
    		});
    	}
    	catch (PrivilegedActionException pe)
    	{
    		// A RemoveException from the first remove is not caught inside run, so it travels
    		// through doAs and reaches the caller here.
    		Exception e = pe.getException();
    		if (e instanceof RemoteException) throw (RemoteException)e; 
    		// RemoteException is rethrown first; any other checked exception is cast to
    		// RemoveException.
    		throw (RemoveException)e; 
    	}
    }
    /**
     * Returns the handle of the temporary bean, obtained before the finally block removes it.
     */
    public Handle getHandle() throws RemoteException
    {
        try
        {
            return (Handle)Subject.doAs( securitySubject, 
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            return bean.getHandle();
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            });
        }
        catch (PrivilegedActionException pe)
        {
            Exception e = pe.getException();
            throw (RemoteException)e; 
        }
    }

    /**
     * The parameter is already final, so the action reads it directly without a local copy.
     */
    public boolean isIdentical( final EJBObject ejbObject ) 
        throws RemoteException {
        
        try {
            return ((Boolean)Subject.doAs( securitySubject,
                new PrivilegedExceptionAction() {
                    public Object run() throws Exception {
                        com.ibm.itim.apps.ejb.user.DelegationManager bean = null;
                        try {
                            bean = home.create();
                            // The comparison is against a bean created in this call, and the
                            // boolean is boxed because run returns Object.
                            return new Boolean(bean.isIdentical( ejbObject ) );
                        } finally {
                            try {
                                if (bean != null) bean.remove();
                            } catch (RemoveException e) {
                                // there is nothing to do
                            }
                        }
                    }
            })).booleanValue();
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// As with the other EJBObject methods, the unwrapped cause is cast to RemoteException.
			throw (RemoteException)e;
		}
		
    }

}
