package com.ibm.itim.apps.identity;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.Home;
import com.ibm.itim.apps.ejb.home.HomeHome;
import com.ibm.itim.apps.ejb.organization.account.PasswordManager;
import com.ibm.itim.apps.ejb.organization.account.PasswordManagerHome;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.FailedLoginException;

/**
 * What users do with their own password on the server: change an expired one (before they can
 * log in) and have a forgotten one reset (after answering their challenge questions).
 */
public class SelfPasswordManager {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	/**
	 * The context is not kept, because every call looks up its own beans.
	 */
	public SelfPasswordManager(PlatformContext platform) {
	}

	/**
	 * Submits the change of the user's expired password; the old password must be the user's
	 * current one.
	 */
	public SelfRequest changePassword(String tenantId, String userId, String oldPassword, String newPassword)
			throws ApplicationException, RemoteException, FailedLoginException {
		AuthenticationObject resetToken;
		// The bean is created outside the try, so the finally only removes a bean that exists.
		Home home = home();
		try {
			Credentials credentials = new Credentials();
			credentials.setCredential("com.ibm.itim.authentication.principal", userId);
			credentials.setCredential("com.ibm.itim.authentication.key", oldPassword.toCharArray());
			// This checks that the old password is the user's current one. The authentication
			// object it yields is kept so the request can be followed later without a login.
			resetToken = home.authenticate(credentials, true);
		} catch (CredentialExpiredException e) {
			throw new ApplicationException(e.getMessage(), e);
		} catch (AppProcessingException e) {
			throw new ApplicationException(e.getMessageId(), e.getTokens(), e);
		} finally {
			try {
				// The Home bean is removed before the password manager is created, so at most one
				// bean is held at a time.
				home.remove();
			} catch (RemoveException e) {
				// the container drops the instance itself
			}
		}
		PasswordManager manager = passwordManager();
		try {
			Long id = manager.changeExpiredPassword(tenantId, userId, oldPassword, newPassword);
			// When the server returns no id, the request id is 0.
			return new SelfRequest(resetToken, id == null ? 0 : id.longValue());
		} finally {
			release(manager);
		}
	}

	/** Resets the password of the user who answered the challenge questions (the subject's). */
	public void resetPassword(Subject subject) throws ApplicationException, RemoteException {
		PasswordManager manager = passwordManager();
		try {
			// The subject must carry the authentication object issued after the challenge answers.
			// Nothing is returned to the caller.
			manager.resetPassword(AuthenticationObjectExtractor.getAuthenticationObject(subject));
		} finally {
			release(manager);
		}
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

	private static PasswordManager passwordManager() throws ApplicationException, RemoteException {
		try {
			return ((PasswordManagerHome) EJBFactory.getHome("enroleejb.PasswordManagerHome", PasswordManagerHome.class))
					.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	/**
	 * Remote and remove failures are both swallowed, so releasing the bean cannot replace the
	 * result or the exception of the call it follows.
	 */
	private static void release(PasswordManager manager) {
		try {
			manager.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
