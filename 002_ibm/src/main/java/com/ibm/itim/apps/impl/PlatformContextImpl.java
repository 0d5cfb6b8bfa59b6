package com.ibm.itim.apps.impl;

import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.util.EJBFactory;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Hashtable;

import javax.security.auth.Subject;

import com.sun.security.auth.UserPrincipal;

/**
 * The implementation behind a client's platform context: the environment the client opened it
 * with, the subject of the EJB user the platform calls the server as
 * (<code>enrole.appServer.ejbuser.principal</code> and <code>.credentials</code>) and the cache of
 * EJB homes its calls use.
 */
public class PlatformContextImpl extends PlatformContext {
	public static final String EJB_USER_PRINCIPAL = "enrole.appServer.ejbuser.principal";
	public static final String EJB_USER_CREDENTIALS = "enrole.appServer.ejbuser.credentials";

	private final Subject subject;
	/**
	 * Each context has its own factory, so EJB homes are cached per context, not across contexts.
	 */
	private final EJBFactory ejbCache = new EJBFactory();

	public PlatformContextImpl(PlatformContext context) {
		super(context.getID(), context.getEnvironment());
		// The subject starts empty. A principal or credentials are added only when the environment
		// holds them, so without them calls run as a subject with no principal.
		subject = new Subject();
		Hashtable env = getEnvironment();
		Object principal = env.get(EJB_USER_PRINCIPAL);
		if (principal != null)
			subject.getPrincipals().add(new UserPrincipal(principal.toString()));
		Object credentials = env.get(EJB_USER_CREDENTIALS);
		if (credentials != null)
			subject.getPrivateCredentials().add(credentials.toString().toCharArray());
	}

	/** The subject of the EJB user the platform calls the server as. */
	public Object getSubject() {
		return subject;
	}

	/** Where the platform's calls get their EJB homes from. */
	public EJBFactory getEJBCache() {
		return ejbCache;
	}

	/** Runs the action as the given subject; what the action throws comes wrapped. */
	public Object doAs(Object subject, PrivilegedExceptionAction action) throws PrivilegedActionException {
		// The subject must be a javax.security.auth.Subject, such as the one from getSubject();
		// anything else fails the cast.
		return Subject.doAs((Subject) subject, action);
	}
}
