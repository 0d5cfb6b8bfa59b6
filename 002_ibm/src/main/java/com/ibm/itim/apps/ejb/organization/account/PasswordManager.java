/*
 * Declares the remote password calls: the rules of accounts, services or a platform account,
 * passwords generated from or checked against those rules, and change, synchronize and reset
 * requests. Most calls take an AuthenticationObject. getPasswordRules, changeExpiredPassword and
 * getChangePasswordAccounts take a tenant id and a user id instead, so a user who is not signed in
 * can use them.
 */
package com.ibm.itim.apps.ejb.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.util.Response;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBObject;

/**
 * Remote interface of the PasswordManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface PasswordManager extends EJBObject {

	/**
	 * PasswordManagerBean hands the same accountDNs straight to generatePassword, so the same
	 * write checks apply.
	 */
	String generatePasswordForRestore(AuthenticationObject signedObject, Collection accountDNs)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException;

	String generatePassword(AuthenticationObject signedObject, Collection accountDNs)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException;

	String generateSyncPassword(AuthenticationObject signedObject, DistinguishedName personDN)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException;

	/**
	 * When validAccounts is false, PasswordManagerBean checks every account and fails the call on
	 * one without write access to its password; when it is true, no such check is made.
	 */
	PasswordRulesInfo getCombinedPasswordRules(AuthenticationObject signedObject, Collection accountDNs, boolean validAccounts)
			throws RemoteException, ApplicationException, PasswordRuleException, AuthorizationException;

	/**
	 * Combines the rules of services directly, without existing accounts, and declares no
	 * AuthorizationException.
	 */
	PasswordRulesInfo getCombinedPasswordRulesForServices(AuthenticationObject signedObject, Collection serviceDNs)
			throws RemoteException, ApplicationException, PasswordRuleException;

	PasswordRulesInfo getPasswordRulesInfo(AuthenticationObject signedObject, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	String generatePassword(AuthenticationObject signedObject, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, PasswordRuleException;

	/**
	 * Returns Boolean.TRUE for a password that keeps the combined rules; a password that breaks
	 * them makes the call throw rather than return FALSE.
	 */
	Boolean validatePassword(AuthenticationObject signedObject, Collection accountDNs, String newPassword, boolean validAccounts)
			throws RemoteException, ApplicationException, InvalidPasswordException, PasswordRuleException, AuthorizationException;

	String validatePasswordForAutoProvisioning(AuthenticationObject signedToken, Person person, Service service, String password)
			throws RemoteException, InvalidPasswordException, ApplicationException;

	/**
	 * Sends one request per account and answers with a Response whose result holds one request id
	 * per account; submitPasswordSynchronize sends a single request for the person and returns its
	 * id.
	 */
	Response submitPasswordChange(AuthenticationObject signedObject, Collection accountDNs, Date timeScheduled, String password, Boolean sendMail)
			throws RemoteException, PasswordRuleException, InvalidPasswordException, ApplicationException;

	Long submitPasswordSynchronize(AuthenticationObject signedObject, DistinguishedName personDN, Date timeScheduled, String password, Boolean sendMail)
			throws RemoteException, AuthorizationException, PasswordRuleException, InvalidPasswordException, ApplicationException;

	Collection getAccounts(AuthenticationObject signedToken, DistinguishedName personDN)
			throws RemoteException, ApplicationException;

	/**
	 * The tenant id and user id name a platform account; in PasswordManagerBean a null tenant id
	 * means the default tenant.
	 */
	PasswordRulesInfo getPasswordRules(String tenantId, String userId)
			throws RemoteException, ApplicationException;

	Long changeExpiredPassword(String tenantId, String userId, String oldPassword, String newPassword)
			throws RemoteException, ITIMFailedLoginException, InvalidPasswordException, ApplicationException;

	String getChangePasswordAccounts(String tenantId, String userId, String password)
			throws RemoteException, ITIMFailedLoginException, InvalidPasswordException, ApplicationException;

	Long resetPassword(AuthenticationObject signedObject)
			throws RemoteException, AuthorizationException, ApplicationException;

	List getResetPasswordEmailConfiguration(AuthenticationObject signedObject)
			throws RemoteException, ApplicationException;

	/**
	 * Accounts in accountDNs that are not owned by personDN are left out of the response.
	 */
	Response getAccountListData(AuthenticationObject signedToken, DistinguishedName personDN, Collection accountDNs)
			throws RemoteException, ApplicationException;

	boolean isPasswordDictionaryEmpty(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;
}
