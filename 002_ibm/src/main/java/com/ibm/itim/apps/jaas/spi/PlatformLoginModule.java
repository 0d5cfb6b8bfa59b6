package com.ibm.itim.apps.jaas.spi;

import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.Home;
import com.ibm.itim.apps.ejb.home.HomeBean;
import com.ibm.itim.apps.ejb.home.HomeHome;
import com.ibm.itim.apps.impl.PlatformContextImpl;
import com.ibm.itim.apps.impl.PlatformContextImplManager;
import com.ibm.itim.apps.jaas.callback.PlatformCallbackHandler;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.exception.ITIMException;

import java.io.IOException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * The login module behind the "ITIM" login entry. A user logs in with the user id of a system
 * user of the default tenant (<code>enrole.defaulttenant.id</code> below
 * <code>enrole.ldapserver.root</code>) and either its password or, through a
 * {@link PlatformCallbackHandler} holding them, the answers to its challenge questions (which the
 * Home session bean checks). The password is checked against the system user's stored
 * <code>erpassword</code> by the Home bean's code ({@link HomeBean#authenticate(String, String, boolean)}),
 * which counts failed logins against the tenant's limit; a system user whose password must be changed
 * (<code>erchangepswdrequired</code> TRUE, as after a reset) is refused as expired.
 * <p>
 * A successful login puts into the subject a {@link PlatformPrincipal} and, among the private
 * credentials, the signed {@link AuthenticationObject}: user id, DN of the system user, tenant,
 * and the properties <code>person_dn</code>, <code>org_dn</code>, <code>tenant_dn</code> and
 * <code>is_reset_password</code>.
 */
public class PlatformLoginModule implements LoginModule {
	private static final String LOGIN_ERROR = "com.ibm.itim.authentication.LOGIN_ERROR";
	private static final String HOME_JNDI_NAME = "enroleejb.HomeHome";

	private Subject subject;
	private CallbackHandler handler;
	private AuthenticationObject authenticationObject;
	private PlatformPrincipal principal;

	/**
	 * Keeps the subject that commit fills and the handler that login asks for the user id,
	 * password and platform handler.
	 */
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
		this.subject = subject;
		this.handler = callbackHandler;
	}

	public boolean login() throws LoginException {
		// Without a handler there is no way to get the user id or the password, so login cannot go
		// on.
		if (handler == null)
			throw new LoginException("No callback handler");
		NameCallback name = new NameCallback("user id");
		PasswordCallback password = new PasswordCallback("password", false);
		try {
			// Both callbacks go in one call; an I/O failure or a callback the handler does not
			// know becomes a LoginException that keeps the cause.
			handler.handle(new Callback[] { name, password });
		} catch (IOException e) {
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		} catch (UnsupportedCallbackException e) {
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
		String userId = name.getName();
		char[] given = password.getPassword();
		// getPassword hands back a copy, so clearing the callback's password leaves given usable.
		password.clearPassword();

		PlatformCallbackHandler platformHandler = platformHandler();
		Map responses = platformHandler != null ? platformHandler.getResponses() : null;
		// Challenge answers are used only when no password came back and the platform handler
		// holds responses; otherwise it is a password login, with a missing password sent as an
		// empty string.
		if (given == null && responses != null)
			authenticationObject = loginWithChallenges(platformHandler, userId, responses);
		else
			authenticationObject = loginWithPassword(userId, given == null ? "" : new String(given));
		// Failures leave by exception, so once login returns, commit has an authentication object
		// to add.
		return true;
	}

	/** The PlatformCallbackHandler behind the handler given (LoginContext hands on a wrapper of it), or null. */
	private PlatformCallbackHandler platformHandler() throws LoginException {
		PlatformCallbackHandler.HandlerCallback callback = new PlatformCallbackHandler.HandlerCallback();
		try {
			// A handler that does not know HandlerCallback throws UnsupportedCallbackException,
			// which here just means there is no platform handler.
			handler.handle(new Callback[] { callback });
		} catch (UnsupportedCallbackException e) {
			return null;
		} catch (IOException e) {
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
		return callback.getHandler();
	}

	/** The password is checked by the Home bean's code, which counts the failed logins. */
	private AuthenticationObject loginWithPassword(String userId, String password) throws LoginException {
		try {
			return HomeBean.authenticate(userId, password, false);
		} catch (ITIMException e) {
			// A failure in the Home code becomes a LoginException whose message starts with
			// LOGIN_ERROR and which keeps the cause.
			throw (LoginException) new LoginException(LOGIN_ERROR + ": " + e.getMessage()).initCause(e);
		} catch (IOException e) {
			throw (LoginException) new LoginException(LOGIN_ERROR + ": " + e.getMessage()).initCause(e);
		}
	}

	/** The answers are checked by the Home session bean, which signs the object it hands back. */
	private AuthenticationObject loginWithChallenges(PlatformCallbackHandler callbacks, final String userId,
			final Map responses) throws LoginException {
		// The context is looked up again by its ID; no context on the handler, or an ID the
		// manager does not know, ends the login.
		final PlatformContextImpl platform = callbacks.getPlatformContext() == null ? null
				: PlatformContextImplManager.getInstance().get(callbacks.getPlatformContext().getID());
		if (platform == null)
			throw new LoginException(LOGIN_ERROR + ": no platform context");
		try {
			final String tenantId = PropertiesManager.gInstance().getProperty("enrole", "enrole.defaulttenant.id");
			// Runs as the platform's subject; the Home bean is created for this one call and
			// removed in finally even when authenticate throws.
			return (AuthenticationObject) platform.doAs(platform.getSubject(), new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					HomeHome homeHome = (HomeHome) platform.getEJBCache().getHome(HOME_JNDI_NAME, HomeHome.class);
					Home home = homeHome.create();
					try {
						return home.authenticate(tenantId, userId, responses, Locale.getDefault());
					} finally {
						home.remove();
					}
				}
			});
		} catch (IOException e) {
			throw (LoginException) new LoginException(LOGIN_ERROR + ": " + e.getMessage()).initCause(e);
		} catch (PrivilegedActionException pe) {
			Exception e = pe.getException();
			// A FailedLoginException is rethrown as it is, so callers can tell refused answers
			// from other failures, which are wrapped.
			if (e instanceof FailedLoginException)
				throw (FailedLoginException) e;
			throw (LoginException) new LoginException(LOGIN_ERROR + ": " + e.getMessage()).initCause(e);
		}
	}

	public boolean commit() throws LoginException {
		// With no authentication object (login failed or never ran) commit adds nothing and tells
		// the context to ignore this module.
		if (authenticationObject == null)
			return false;
		principal = new PlatformPrincipal(authenticationObject);
		subject.getPrincipals().add(principal);
		subject.getPrivateCredentials().add(authenticationObject);
		return true;
	}

	public boolean abort() throws LoginException {
		// Nothing to undo if login got no object; otherwise logout drops the state and whatever
		// commit put into the subject.
		if (authenticationObject == null)
			return false;
		logout();
		return true;
	}

	public boolean logout() throws LoginException {
		// Removes only what commit added, then clears both fields so a second logout or abort
		// removes nothing more.
		if (principal != null)
			subject.getPrincipals().remove(principal);
		if (authenticationObject != null)
			subject.getPrivateCredentials().remove(authenticationObject);
		principal = null;
		authenticationObject = null;
		return true;
	}
}
