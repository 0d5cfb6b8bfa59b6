/*
 * Wraps a form designer manager so that every business call and EJB-object call runs through
 * Subject.doAs with one stored security subject. Each public method captures its arguments in
 * final locals and builds an anonymous privileged action that talks to the wrapped home. It then
 * unwraps any checked exception from PrivilegedActionException and rethrows it under the types
 * that method declares. The wrapper holds only the subject and the home, so calls share no other
 * state and may come in any order. FormManagerHome builds these wrappers with the subject and home
 * it holds itself.
 */
package com.ibm.itim.ui.impl.ejb;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;

import javax.ejb.EJBObject;
import javax.ejb.RemoveException;
import javax.security.auth.Subject;

// Each call creates a bean under the security subject, delegates to it and removes it again.
public class FormManager implements com.ibm.itim.apps.ejb.formdesigner.FormManager
{	
	/**
	 * Subject that every delegated call runs as. It is set only in the constructor and read on
	 * each call.
	 */
	private Subject securitySubject;
	/**
	 * Wrapped home; its create() supplies the short-lived bean that each call forwards to.
	 */
	private com.ibm.itim.apps.ejb.formdesigner.FormManagerHome home;

	/**
	 * Package-private; FormManagerHome.create builds instances here with its own subject and home.
	 */
	FormManager(Subject securitySubject, com.ibm.itim.apps.ejb.formdesigner.FormManagerHome home)
	{
		super();
		this.securitySubject = securitySubject;
		this.home = home;
	}
	
    /**
     * Runs the delegate's saveFormTemplate under the stored subject and returns its String result
     * unchanged. The cast after doAs is needed because the privileged action returns Object.
     */
    public java.lang.String saveFormTemplate(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile, final java.lang.String xmlTemplate)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        // Final locals for the anonymous action to capture. They hold the same references as the
        // parameters; nothing is cloned.
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        final String xmlTemplateCopy = xmlTemplate;
        
        try {
            // doAs runs the action with securitySubject bound to the access control context. A
            // checked exception thrown by run comes back wrapped in PrivilegedActionException,
            // while an unchecked one propagates unwrapped and skips the catch below.
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        // A new bean is created for each call. If create throws, bean stays null
                        // and the finally block has nothing to remove.
                        bean = home.create();
                        return bean.saveFormTemplate(signedTokenCopy, objectProfileCopy, xmlTemplateCopy);
                    }
                    finally {
                        try {
                            // Runs whether the delegate returned or threw, so the bean is released
                            // on both paths. A RemoveException is swallowed, so the delegate's
                            // result or exception wins. A RemoteException from remove is not
                            // caught here and replaces either one.
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                    
                }});
        }
        catch (PrivilegedActionException pe) {
            // Gets the checked exception thrown inside run. The tests run in order, so an
            // exception that matches more than one type is rethrown as the first match.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            // Whatever the branches above did not match is cast to ApplicationException and
            // rethrown.
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Same pattern as saveFormTemplate but without a result. doAs still returns a value, and it is
     * ignored here.
     */
    public void removeFormTemplate(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        bean.removeFormTemplate(signedTokenCopy, objectProfileCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                    // run must return an Object, so null is returned. It is reached only when
                    // removeFormTemplate and the finally block both completed normally.
                    return null;
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Forwards the token, profile and locale to a temporary bean and returns its String.
     */
    public java.lang.String getFormTemplate(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile, final java.util.Locale locale)
    throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        final Locale localeCopy = locale;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getFormTemplate(signedTokenCopy, objectProfileCopy, localeCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            // There is no AuthorizationException branch here, which matches this method's narrower
            // throws clause. Only RemoteException and AppProcessingException are tested before the
            // final cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Takes the same arguments as getFormTemplate and wraps them the same way. It differs in also
     * rethrowing AuthorizationException as its own type; any other difference lies in the
     * delegate.
     */
    public java.lang.String fetchFormTemplate(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile, final java.util.Locale locale)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        final Locale localeCopy = locale;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.fetchFormTemplate(signedTokenCopy, objectProfileCopy, localeCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            // Four-way unwrap: RemoteException, AuthorizationException and AppProcessingException
            // are each rethrown as themselves, and anything else goes to the ApplicationException
            // cast.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Forwards resetFormTemplate for the profile and locale to a temporary bean and returns the
     * delegate's String as is.
     */
    public java.lang.String resetFormTemplate(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile, final java.util.Locale locale)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        final Locale localeCopy = locale;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.resetFormTemplate(signedTokenCopy, objectProfileCopy, localeCopy);
                    }
                    finally {
                        try {
                            // Removing in finally means no reset call leaves a created bean
                            // behind, even when resetFormTemplate throws.
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Returns the String that the delegate's getFormTemplateURI yields for the given profile and
     * locale.
     */
    public java.lang.String getFormTemplateURI(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String objectProfile, final java.util.Locale locale)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String objectProfileCopy = objectProfile;
        final Locale localeCopy = locale;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getFormTemplateURI(signedTokenCopy, objectProfileCopy, localeCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * No profile is involved here; only the token and locale reach the delegate's getFormTree.
     */
    public java.lang.String getFormTree(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.util.Locale locale)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final Locale localeCopy = locale;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getFormTree(signedTokenCopy, localeCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * Takes only the token. Like getFormTemplate, it declares no AuthorizationException, so the
     * unwrap below has two typed branches before the final cast.
     */
    public java.lang.String getCategoryNodes(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken)
    throws java.rmi.RemoteException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getCategoryNodes(signedTokenCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * tenantDN and category are forwarded exactly as given. Null or empty values are not checked
     * here and reach the delegate unchanged.
     */
    public java.lang.String getCustomClassNodes(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String tenantDN, final java.lang.String category)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String tenantDNCopy = tenantDN;
        final String categoryCopy = category;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getCustomClassNodes(signedTokenCopy, tenantDNCopy, categoryCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
    /**
     * The arguments keep the same order in the signature and in the delegated call: token, tenant
     * DN, locale, profile name. Reordering one side alone would pass a locale or name into the
     * wrong slot.
     */
    public java.lang.String getAttributeSchemaNodes(final com.ibm.itim.apps.ejb.home.AuthenticationObject signedToken, final java.lang.String tenantDN, final java.util.Locale locale, final java.lang.String profileName)
    throws java.rmi.RemoteException, com.ibm.itim.apps.AuthorizationException, com.ibm.itim.apps.exception.AppProcessingException, com.ibm.itim.apps.ApplicationException
    {
        final AuthenticationObject signedTokenCopy = signedToken;
        final String tenantDNCopy = tenantDN;
        final Locale localeCopy = locale;
        final String profileNameCopy = profileName;
        
        try {
            return (java.lang.String)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getAttributeSchemaNodes(signedTokenCopy, tenantDNCopy, localeCopy, profileNameCopy);
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            if (e instanceof com.ibm.itim.apps.AuthorizationException) {
                throw (com.ibm.itim.apps.AuthorizationException)e;
            }
            if (e instanceof com.ibm.itim.apps.exception.AppProcessingException) {
                throw (com.ibm.itim.apps.exception.AppProcessingException)e;
            }
            throw (com.ibm.itim.apps.ApplicationException)e;
        }
    }
	
	/**
	 * Returns the home reported by the temporary bean, not this wrapper's FormManagerHome. That
	 * bean is removed in the finally block before the value reaches the caller.
	 */
	public javax.ejb.EJBHome getEJBHome()
    throws java.rmi.RemoteException
    {
        try {
            return (javax.ejb.EJBHome)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getEJBHome();
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Only RemoteException is declared, so the wrapped exception is cast straight to it.
            throw (RemoteException)e;
        }
    }

	/**
	 * Asks a freshly created bean for its primary key. The bean is removed before the key reaches
	 * the caller.
	 */
	public java.lang.Object getPrimaryKey()
    throws java.rmi.RemoteException
    {
        try {
            return Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getPrimaryKey();
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // Same single-type unwrap as getEJBHome: the wrapped exception is cast to
            // RemoteException.
            throw (RemoteException)e;
        }
    }

	/**
	 * No lasting bean stands behind this wrapper, so remove creates a bean and removes it under
	 * the subject. The wrapper's fields are untouched, so later calls still work.
	 */
	public void remove()
    throws java.rmi.RemoteException, javax.ejb.RemoveException
    {
        try {
            Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        // The bean is removed here; if that fails, the finally block tries
                        // to remove it again; a RemoveException from that second attempt is
                        // swallowed, while one from this line reaches the catch below.
                        bean.remove();
                        // Clearing the reference after a successful remove stops the finally block
                        // from removing the same bean a second time.
                        bean = null;
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                    return null;
                }});
        }
        catch (PrivilegedActionException pe) {
            // A RemoteException is rethrown as is. Anything else is cast to RemoveException, the
            // other checked type this method declares.
            Exception e = pe.getException();
            if (e instanceof RemoteException) {
                throw (RemoteException)e;
            }
            throw (RemoveException)e;
        }
    }

	/**
	 * Returns the handle of the temporary bean created here. By the time the handle is returned,
	 * that bean has already been removed in the finally block.
	 */
	public javax.ejb.Handle getHandle()
    throws java.rmi.RemoteException
    {
        try {
            return (javax.ejb.Handle)Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        return bean.getHandle();
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }});
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            // The wrapped exception is cast to RemoteException, the only checked type declared.
            throw (RemoteException)e;
        }
    }

	/**
	 * Compares the argument with a freshly created bean rather than with this wrapper, and returns
	 * that bean's answer.
	 */
	public boolean isIdentical(final javax.ejb.EJBObject ejbObject)
    throws java.rmi.RemoteException
    {
        // Final alias of the argument so the anonymous action can capture it; it is the same
        // reference.
        final EJBObject ejbObjectCopy = ejbObject;
        
        try {
            return ((Boolean) Subject.doAs(this.securitySubject, new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    com.ibm.itim.apps.ejb.formdesigner.FormManager bean = null;
                    try {
                        bean = home.create();
                        // Boxed because run must return Object. booleanValue() after doAs unboxes
                        // it, so a delegate answer of false comes back from this method as false.
                        return new Boolean(bean.isIdentical(ejbObjectCopy));
                    }
                    finally {
                        try {
                            if (bean != null) bean.remove();
                        }
                        catch (RemoveException ignore) { }
                    }
                }})).booleanValue();
        }
        catch (PrivilegedActionException pe) {
            Exception e = pe.getException();
            throw (RemoteException)e;
        }
    }

}
