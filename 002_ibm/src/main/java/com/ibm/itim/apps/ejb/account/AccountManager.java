/*
 * Lists the account operations a client can call on the remote session bean that
 * AccountManagerHome.create() returns. The methods fall into parallel groups: changes to one
 * account by its DN, the same changes over a Collection of accounts, compliance and password
 * checks, and permission queries that answer with a boolean or a Map. Most calls that change
 * accounts return a long, while adopt and orphan return nothing. Request shows the same cycle for
 * a sibling bean: create it from its home, make the calls, then release it through the inherited
 * no-argument remove().
 */
package com.ibm.itim.apps.ejb.account;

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
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the AccountManager session bean; every call takes the caller's
 * AuthenticationObject where the bean checks authority, and may fail with RemoteException.
 */
public interface AccountManager extends EJBObject {

	/**
	 * The owner and the service are passed as DNs, apart from the Account data. Besides
	 * authorization failures, callers must handle a rejected password (InvalidPasswordException)
	 * and attributes that break the class schema (SchemaViolationException).
	 */
	long createAccount(AuthenticationObject singedToken, DistinguishedName ownerDN, DistinguishedName serviceDN, Account subject, Date scheduledTime)
			throws RemoteException, AuthorizationException, SchemaViolationException, ApplicationException, InvalidPasswordException;

	Collection getAuthorizedServices(AuthenticationObject singedToken, DistinguishedName subjectDN, Locale locale)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * The AttributeValues returned here have the same type as the params that isAccountCompliant
	 * and checkAccountCompliance take for an owner and service pair.
	 */
	AttributeValues getAccountParameters(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	Collection getNonCompliantAccounts(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	Collection getNonCompliantAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	/**
	 * This overload works by the account's DN; the next works by owner, service and parameters.
	 * Both answer with a Response, while checkAccountCompliance takes the four-argument form and
	 * returns a Compliance instead.
	 */
	Response isAccountCompliant(AuthenticationObject signedToken, DistinguishedName subjectDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	Response isAccountCompliant(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN, AttributeValues params)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * The four getAccounts overloads differ only in the arguments after the token. The
	 * (DistinguishedName, Locale) and (DistinguishedName, String) forms both accept null as the
	 * third argument, so a bare null literal there fails to compile without a cast.
	 */
	Collection getAccounts(AuthenticationObject signedToken, DistinguishedName ownerDN, Locale locale)
			throws RemoteException, ApplicationException;

	Collection getAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN, String uid)
			throws RemoteException, ApplicationException;

	Collection getAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN, String attributeName, Object attributeValue)
			throws RemoteException, ApplicationException;

	Collection getAccounts(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	/**
	 * orphan and adopt return void, unlike the other single-account changes. Each also has a
	 * Collection form further down.
	 */
	void orphan(AuthenticationObject signedToken, DistinguishedName accountDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Here the account DN comes before the owner DN; the Collection form of adopt takes the owner
	 * DN first.
	 */
	void adopt(AuthenticationObject signedToken, DistinguishedName accountDN, DistinguishedName ownerDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * This overloads the no-argument remove() inherited from EJBObject, which discards the bean
	 * instance itself. This version takes the token, an account DN and a date, and returns a long.
	 */
	long remove(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * update takes the whole Account rather than a DN. It is the only call here that declares both
	 * EnRoleManagerException and SchemaViolationException.
	 */
	long update(AuthenticationObject signedToken, Account account, Date scheduledTime)
			throws RemoteException, AuthorizationException, InvalidPasswordException, EnRoleManagerException, ApplicationException, SchemaViolationException;

	long suspend(AuthenticationObject signedToken, DistinguishedName accountDN, Date scheduledTime)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Only this single-account restore takes a password. The bulk restore comes both with and
	 * without one.
	 */
	long restore(AuthenticationObject signedToken, DistinguishedName accountDN, String password, Date scheduledTime)
			throws RemoteException, AuthorizationException, ApplicationException, InvalidPasswordException;

	long changePassword(AuthenticationObject signedToken, DistinguishedName accountDN, String password)
			throws RemoteException, AuthorizationException, InvalidPasswordException, ApplicationException;

	/**
	 * The owner DN is the second argument here, while in the single-account adopt it is the third.
	 */
	void adopt(AuthenticationObject signedToken, DistinguishedName ownerDN, Collection accounts)
			throws RemoteException, AuthorizationException, ApplicationException;

	void orphan(AuthenticationObject signedToken, Collection accounts)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * The bulk changes come in pairs. One form returns a single long for the whole collection, and
	 * the Individually form returns void; suspend, restore and remove all follow this pattern.
	 */
	long suspend(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	void suspendIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	long restore(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	void restoreIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	long restore(AuthenticationObject signedToken, Collection accounts, String password, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	void restoreIndividually(AuthenticationObject signedToken, Collection accounts, String password, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	long remove(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	void removeIndividually(AuthenticationObject signedToken, Collection accounts, Date scheduledTime)
			throws RemoteException, ApplicationException, AuthorizationException;

	String getAccountProfileName(AuthenticationObject signedToken, DistinguishedName serviceDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	Collection createDefaultParameters(AuthenticationObject signedToken, DistinguishedName serviceDN, DistinguishedName personDN)
			throws RemoteException, ApplicationException;

	/**
	 * The password is checked against a service and a person given by DN, together with a user id.
	 * The result comes back as a Response.
	 */
	Response isPasswordCompliant(AuthenticationObject signedToken, String newPassword, DistinguishedName serviceDN, String userID, DistinguishedName personDN)
			throws RemoteException, ApplicationException;

	Collection getPrerequisites(AuthenticationObject signedToken, DistinguishedName serviceDN, DistinguishedName personDN)
			throws RemoteException, ApplicationException;

	Collection checkLastAccountByEntitlement(AuthenticationObject signedToken, Collection accountDNCol)
			throws RemoteException, ApplicationException;

	/**
	 * Takes the accounts as an Object[] where the other bulk calls use a Collection. The action is
	 * a String, and the answer is a Map.
	 */
	Map checkAccountAccess(AuthenticationObject signedToken, Object[] accountCol, String action)
			throws RemoteException, ApplicationException, EnRoleManagerException;

	boolean checkAccountSearchAccess(AuthenticationObject signedToken, DistinguishedName ownerDN)
			throws RemoteException, ApplicationException;

	boolean isAddOperationAllowed(AuthenticationObject signedToken, DistinguishedName serviceDN, DistinguishedName ownerDN)
			throws RemoteException, ApplicationException;

	/**
	 * The attribute check has two overloads: one by owner and service DNs for an account given
	 * that way, and one (next) by the account's DN. In both, the operation is named as a String.
	 */
	boolean isAttributeOperationAllowed(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN, String attributeName, String operation)
			throws RemoteException, ApplicationException;

	boolean isAttributeOperationAllowed(AuthenticationObject signedToken, DistinguishedName accountDN, String attributeName, String operation)
			throws RemoteException, ApplicationException;

	Collection checkAccountsAreCompliant(AuthenticationObject signedToken, Collection accountDNs)
			throws AppProcessingException, ApplicationException, RemoteException;

	Collection getAuthorizedAccountDirectoryObjects(AuthenticationObject signedToken, Collection accountDNs)
			throws RemoteException, ApplicationException;

	Collection searchOrphanAccountsByFilter(AuthenticationObject signedToken, DistinguishedName serviceDN, String filter, Locale locale)
			throws RemoteException, ApplicationException, AuthorizationException;

	/**
	 * Two similar checks take different inputs: this one takes account DNs, and
	 * isPwdRequiredOnAcctRestore takes person DNs. Neither declares AuthorizationException; only
	 * this one does.
	 */
	boolean isPwdRequiredOnRestore(AuthenticationObject signedToken, Collection accountDNs)
			throws RemoteException, AuthorizationException, ApplicationException;

	Collection getComplianceIssues(AuthenticationObject signedToken, DistinguishedName accountDN)
			throws RemoteException, AuthorizationException, ApplicationException;

	/**
	 * Returns a long like the other changing calls, and takes a Collection of issues for one
	 * account DN. getComplianceIssues answers with a Collection for the same kind of argument.
	 */
	long resolveComplianceIssues(AuthenticationObject signedToken, DistinguishedName accountDN, Collection issues)
			throws RemoteException, AuthorizationException, ApplicationException;

	boolean isSynchPasswordExist(AuthenticationObject signedToken, DistinguishedName ownerDN)
			throws RemoteException, ApplicationException;

	/**
	 * validateSynchPassword has two overloads: one by user id, owner and service, and one by a
	 * Collection of account DNs.
	 */
	boolean validateSynchPassword(AuthenticationObject signedToken, String userID, DistinguishedName ownerDN, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException;

	boolean validateSynchPassword(AuthenticationObject signedToken, Collection accountDNs)
			throws RemoteException, ApplicationException;

	Compliance checkAccountCompliance(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName serviceDN, AttributeValues params)
			throws RemoteException, AuthorizationException, ApplicationException;

	long selfClaim(AuthenticationObject signedToken, DistinguishedName accountDN, String password)
			throws RemoteException, AuthorizationException, ApplicationException;

	Collection getServiceProfileNamesForSelfClaim(AuthenticationObject signedToken)
			throws RemoteException, ApplicationException;

	boolean isPwdRequiredOnAcctRestore(AuthenticationObject signedToken, Collection personDNs)
			throws RemoteException, ApplicationException;

	/**
	 * The boolean checkAllServices widens the check beyond the one service given by DN.
	 */
	boolean userIDExists(AuthenticationObject signedToken, DistinguishedName serviceDN, DistinguishedName personDN, String uid, boolean checkAllServices)
			throws RemoteException, ApplicationException;

	/**
	 * Returns a Map for an owner and account DN together with an account profile name.
	 * getAccountProfileName gives such a name for a service DN.
	 */
	Map getAttributeRights(AuthenticationObject signedToken, DistinguishedName ownerDN, DistinguishedName accountDN, String accountProfileName)
			throws RemoteException, ApplicationException;
}
