/*
 * Reads and writes the logged-in user's challenge answers, reads the challenge settings and asks
 * whether the answers must be redefined. Each call creates a fresh Home session bean, passes it
 * the authentication object taken from the subject, and removes the bean in a finally block
 * whether the call returns or throws. A null map from the bean becomes an empty map, so the two
 * read methods never return a null map. Failures to look up or create the bean become
 * ApplicationException with the session-bean-creation message id.
 */
package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.Home;
import com.ibm.itim.apps.ejb.home.HomeHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * The logged-in user's challenge questions and answers, and the tenant's challenge settings,
 * through the Home session bean.
 */
public class ChallengeResponseManager {
	/**
	 * Used for both the naming failure and the create failure in home().
	 */
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	/**
	 * Its authentication object is extracted again on every bean call.
	 */
	private final Subject subject;

	public ChallengeResponseManager(PlatformContext platform, Subject subject) {
		this.subject = subject;
	}

	public ChallengesAndResponses getChallengesAndResponses()
			throws ApplicationException, AppProcessingException, RemoteException {
		Home home = home();
		try {
			Map responses = home.getUserChallengesAndResponses(authObj());
			// The bean may return null or any Map, so the result is copied into the HashMap that
			// the ChallengesAndResponses constructor requires.
			return new ChallengesAndResponses(responses == null ? new HashMap() : new HashMap(responses));
		} finally {
			// Runs after the call returns or throws, so each bean created here is removed.
			release(home);
		}
	}

	public void setChallengesAndResponses(ChallengesAndResponses challenges) throws ApplicationException, RemoteException {
		Home home = home();
		try {
			// Sends every answer together with a copy of the changed questions, so the server can
			// tell which answers are new clear text to hash and which it handed out itself.
			home.setUserChallengesAndResponses(authObj(), challenges.getChallengesAndResponses(),
					challenges.getChangedChallenges());
		} finally {
			release(home);
		}
	}

	/** The same; the locale is that of the user's messages. */
	public void setChallengesAndResponses(ChallengesAndResponses challenges, Locale locale)
			throws ApplicationException, RemoteException {
		setChallengesAndResponses(challenges);
	}

	public ChallengeResponseConfiguration getChallengeResonseConfiguration() throws ApplicationException, RemoteException {
		Home home = home();
		try {
			// The configuration is read for this JVM's default locale, not the user's.
			Map configuration = home.getChallengeResponseConfiguration(authObj(), Locale.getDefault());
			// A null map becomes an empty one; a non-null map is passed on as returned, without a
			// copy.
			return new ChallengeResponseConfiguration(configuration == null ? new HashMap() : configuration);
		} finally {
			release(home);
		}
	}

	/** Whether the user must (re)define the answers before going on. */
	public boolean isEnforceChallengeResponse() throws ApplicationException {
		try {
			Home home = home();
			try {
				Boolean required = home.isChallengeResponseChangeRequired(authObj());
				// A null answer from the bean counts as not required.
				return required != null && required.booleanValue();
			} finally {
				release(home);
			}
		} catch (RemoteException e) {
			// A RemoteException from creating the bean or from the call is wrapped with the
			// communication message id; an ApplicationException from home() passes through
			// unchanged.
			throw new ApplicationException("com.ibm.itim.apps.COMMUNICATION_ERROR", e);
		}
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}

	private static Home home() throws ApplicationException, RemoteException {
		try {
			return ((HomeHome) EJBFactory.getHome("enroleejb.HomeHome", HomeHome.class)).create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	private static void release(Home home) {
		try {
			// Failures to remove are ignored so they cannot replace the method's result or the
			// exception already thrown.
			home.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
