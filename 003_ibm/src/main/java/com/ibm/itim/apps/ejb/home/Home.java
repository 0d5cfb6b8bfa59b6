/*
 * Declares the remote sign-in calls and the challenge-response calls around them. The authenticate
 * forms return the AuthenticationObject that the later calls take as their token. The question,
 * attempts and role category calls take plain ids or a DN instead of a token.
 */
package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ITIMCredentialExpiredException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the Home session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface Home extends EJBObject {

	AuthenticationObject authenticate(Credentials credentials)
			throws ITIMFailedLoginException, ITIMCredentialExpiredException, RemoteException, AppProcessingException;

	/**
	 * Like the one-argument form, with a password reset flag added, and it declares the same four
	 * exceptions.
	 */
	AuthenticationObject authenticate(Credentials credentials, boolean resetPassword)
			throws ITIMFailedLoginException, ITIMCredentialExpiredException, RemoteException, AppProcessingException;

	/**
	 * Signs in with tenant, user, answers and locale instead of credentials, and unlike the
	 * credential forms it declares no ITIMCredentialExpiredException.
	 */
	AuthenticationObject authenticate(String capturedTenantID, String capturedUserID, Map capturedChallengesAndResponses, Locale capturedLocale)
			throws RemoteException, AppProcessingException, ITIMFailedLoginException;

	/**
	 * Takes no token, only the tenant and user ids that the answer-based authenticate also uses.
	 */
	Collection getSecretQuestion(String capturedTenantID, String capturedUserID)
			throws RemoteException, AppProcessingException, ITIMFailedLoginException;

	Map getUserChallengesAndResponses(AuthenticationObject capturedSignedToken)
			throws ApplicationException, RemoteException;

	void setUserChallengesAndResponses(AuthenticationObject capturedSignedToken, Map capturedChallengeAndResponses, Collection capturedCToHash)
			throws ApplicationException, RemoteException;

	Map getChallengeResponseConfiguration(AuthenticationObject capturedSignedToken, Locale capturedLocale)
			throws RemoteException, ApplicationException;

	Boolean isChallengeResponseChangeRequired(AuthenticationObject capturedSignedToken)
			throws ApplicationException, RemoteException;

	/**
	 * Another call with no token, keyed by tenant and user id, and it returns a wrapped Integer.
	 */
	Integer getRemainingAttempts(String capturedTenantId, String capturedUserId)
			throws ApplicationException, RemoteException;

	/**
	 * Keyed by a user DN with no token, and it returns a primitive int rather than a wrapper.
	 */
	int getSystemRoleCategory(DistinguishedName capturedUserDN)
			throws RemoteException, AppProcessingException;

	/**
	 * Takes the role categories as a collection, with the same shape as
	 * SystemRoleManager.getGroupViews.
	 */
	Collection getViews(AuthenticationObject capturedSignedToken, Collection capturedRoleCategory)
			throws ApplicationException, RemoteException;
}
