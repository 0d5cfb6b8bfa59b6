package com.ibm.itim.apps.jaas.callback;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.Home;
import com.ibm.itim.apps.ejb.home.HomeHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.impl.PlatformContextImpl;
import com.ibm.itim.apps.impl.PlatformContextImplManager;
import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.net.URL;
import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hands the login module behind the "ITIM" login entry what a user logs in with: the user id and
 * either the password or the answers to the user's challenge questions, and the platform context
 * the login goes through. It also asks the server for the user's challenge questions and the number
 * of login attempts the user has left.
 * <p>
 * The login configuration shipped with the server (<code>jaas.conf</code>) is used unless the
 * process names another one in <code>java.security.auth.login.config</code>.
 */
public class PlatformCallbackHandler implements CallbackHandler {
	public static final String LOGIN_CONFIG_PROPERTY = "java.security.auth.login.config";
	private static final String LOGIN_CONFIG_RESOURCE = "jaas.conf";
	private static final String TENANT_ID_PROPERTY = "enrole.defaulttenant.id";
	private static final String HOME_JNDI_NAME = "enroleejb.HomeHome";
	private static final String COMMUNICATION_ERROR = "com.ibm.itim.apps.COMMUNICATION_ERROR";
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";
	private static final String NO_PLATFORM_CONTEXT = "com.ibm.itim.apps.jaas.NO_PLATFORM_CONTEXT";

	static {
		// An explicitly set property wins. If jaas.conf is not on the class path, the property
		// stays unset. This runs when the class loads, which happens before a LoginContext built
		// with this handler reads its configuration.
		if (System.getProperty(LOGIN_CONFIG_PROPERTY) == null) {
			URL config = PlatformCallbackHandler.class.getClassLoader().getResource(LOGIN_CONFIG_RESOURCE);
			if (config != null)
				System.setProperty(LOGIN_CONFIG_PROPERTY, config.toExternalForm());
		}
	}

	private final String userId;
	private final String password;
	/**
	 * This must be set, and registered with PlatformContextImplManager, before getUserChallenges
	 * or getRemainingAttempts; otherwise callHome fails with NO_PLATFORM_CONTEXT.
	 */
	private PlatformContext platformContext;
	private Map responses;

	public PlatformCallbackHandler(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public void setPlatformContext(PlatformContext platformContext) {
		this.platformContext = platformContext;
	}

	public PlatformContext getPlatformContext() {
		return platformContext;
	}

	/** The answers to the challenge questions, question to answer, for a login without password. */
	public void setResponses(Map responses) {
		this.responses = responses;
	}

	public Map getResponses() {
		return responses;
	}

	/**
	 * Fills the name and password callbacks (the password callback stays empty for a challenge
	 * login) and hands itself to a HandlerCallback.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			// A null password leaves the password callback null, as a challenge login needs. Any
			// other callback type is refused, so a login module asking for more fails.
			if (callbacks[i] instanceof NameCallback)
				((NameCallback) callbacks[i]).setName(userId);
			else if (callbacks[i] instanceof PasswordCallback)
				((PasswordCallback) callbacks[i]).setPassword(password == null ? null : password.toCharArray());
			else if (callbacks[i] instanceof HandlerCallback)
				((HandlerCallback) callbacks[i]).handler = this;
			else
				throw new UnsupportedCallbackException(callbacks[i]);
		}
	}

	/**
	 * The challenge questions of the user, each mapped to no answer yet.
	 */
	public Map getUserChallenges()
			throws ApplicationException, ITIMFailedLoginException, RemoteException {
		Collection questions = (Collection) callHome(new HomeCall() {
			public Object call(Home home, String tenantId) throws Exception {
				return home.getSecretQuestion(tenantId, userId);
			}
		});
		Map challenges = new HashMap();
		// If the server returns no questions, the map is empty. Each question maps to null until
		// it is answered, and duplicate questions collapse into one key.
		if (questions != null)
			for (Iterator it = questions.iterator(); it.hasNext();)
				challenges.put(it.next(), null);
		return challenges;
	}

	/** How many more failed logins the user has before the account is locked; -1 if no limit. */
	public int getRemainingAttempts() throws ApplicationException, RemoteException {
		Integer remaining;
		try {
			remaining = (Integer) callHome(new HomeCall() {
				public Object call(Home home, String tenantId) throws Exception {
					return home.getRemainingAttempts(tenantId, userId);
				}
			});
		} catch (ITIMFailedLoginException e) {
			// getRemainingAttempts does not declare ITIMFailedLoginException, so a failed login
			// here is reported as an ApplicationException.
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		}
		// A null from the server means no limit, reported as -1.
		return remaining == null ? -1 : remaining.intValue();
	}

	/**
	 * Asks for the handler itself: the login module is handed a wrapper of it (LoginContext wraps
	 * the handler it is given) and reads the platform context and the answers from the handler.
	 */
	public static class HandlerCallback implements Callback {
		/**
		 * This is only set by handle(); it stays null until the callback has been passed through
		 * it.
		 */
		private PlatformCallbackHandler handler;

		public PlatformCallbackHandler getHandler() {
			return handler;
		}
	}

	private interface HomeCall {
		Object call(Home home, String tenantId) throws Exception;
	}

	/** Calls the Home session bean as the platform's EJB user, for the default tenant. */
	private Object callHome(final HomeCall call) throws ApplicationException, ITIMFailedLoginException, RemoteException {
		// Both a context that was never set and one the manager does not know end in
		// NO_PLATFORM_CONTEXT.
		final PlatformContextImpl platform = platformContext == null ? null
				: PlatformContextImplManager.getInstance().get(platformContext.getID());
		if (platform == null)
			throw new ApplicationException(NO_PLATFORM_CONTEXT);
		try {
			// Calls always go to the default tenant named in the enrole properties.
			final String tenantId = PropertiesManager.gInstance().getProperty("enrole", TENANT_ID_PROPERTY);
			// The call runs as the platform's EJB user, because the user who is logging in has no
			// authenticated identity yet.
			return platform.doAs(platform.getSubject(), new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					HomeHome homeHome = (HomeHome) platform.getEJBCache().getHome(HOME_JNDI_NAME, HomeHome.class);
					// A bean is created and removed for each call. A RemoveException is ignored so
					// it cannot replace the call's result.
					Home home = homeHome.create();
					try {
						return call.call(home, tenantId);
					} finally {
						try {
							home.remove();
						} catch (RemoveException ignore) {
						}
					}
				}
			});
		} catch (IOException e) {
			// Here only the property read can throw this.
			throw new ApplicationException(COMMUNICATION_ERROR, e);
		} catch (PrivilegedActionException pe) {
			// Remote and failed-login errors pass through unchanged, and server processing errors
			// keep their message id. Naming and creation failures become the session-bean creation
			// error, and anything else becomes a communication error.
			Exception e = pe.getException();
			if (e instanceof RemoteException)
				throw (RemoteException) e;
			if (e instanceof ITIMFailedLoginException)
				throw (ITIMFailedLoginException) e;
			if (e instanceof AppProcessingException)
				throw new ApplicationException(((AppProcessingException) e).getMessageId(), e);
			if (e instanceof ApplicationException)
				throw (ApplicationException) e;
			if (e instanceof CreateException || e instanceof NamingException)
				throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
			throw new ApplicationException(COMMUNICATION_ERROR, e);
		}
	}
}
