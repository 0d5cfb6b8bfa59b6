/*
 * Serves the PasswordManager calls as a stateless session bean. Most public methods first turn the
 * token into the platform user with user(). Inside one try block they then look accounts up,
 * require write access to the password through writable(), combine or check rules through
 * PasswordPolicyAuthority, and submit orchestrated operations. Any exception from that block
 * leaves through failure(). Calls without a token find the platform account by tenant and user id,
 * and sign it in with its stored password before a change.
 */
package com.ibm.itim.apps.ejb.organization.account;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.HomeBean;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.identity.InvalidPasswordException;
import com.ibm.itim.apps.provisioning.PasswordRuleException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.AccountEntity;
import com.ibm.itim.dataservices.model.domain.AccountSearch;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.PersonSearch;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.orchestration.Orchestrator;
import com.ibm.itim.orchestration.UserOrchestrationContext;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.policy.join.ProvisioningParameterPreGenerator;
import com.ibm.itim.util.Response;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The password manager: the password rules of services and accounts (their password policies
 * combined), passwords made or checked against them, and password changes of accounts (one
 * request per account, the changePassword operation of the account's profile) or of all a
 * person's accounts (the person's synchronizePassword operation).
 */
public class PasswordManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Message id of every authorization failure raised here, by user() and by writable().
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String RULES_FAILED = "com.ibm.itim.apps.ejb.organization.account.PASSWORD_RULES_FAILED";
	/**
	 * Write access to this attribute decides which accounts the user may change; signIn() reads
	 * and decrypts it.
	 */
	static final String ATTR_PASSWORD = "erpassword";
	/**
	 * Run on each account for a change and on the platform account for an expired or reset
	 * password; OP_SYNCHRONIZE runs once on the person instead.
	 */
	static final String OP_CHANGE = "changePassword";
	static final String OP_SYNCHRONIZE = "synchronizePassword";

	/**
	 * Any failure of the PlatformSigner check or of the user lookup becomes AuthorizationException
	 * with NOT_ALLOWED. Every caller runs this before its try block, so this exception never
	 * passes through failure().
	 */
	private static SystemUserEntity user(AuthenticationObject token) throws AuthorizationException {
		try {
			return new SystemUserSearch().lookup(new PlatformSigner().verify(token));
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/**
	 * An ApplicationException is returned as it is, and an ITIMException keeps its message id and
	 * tokens. Anything else, a NullPointerException included, gets RULES_FAILED.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(RULES_FAILED, e);
	}

	/**
	 * Accepts DNs as objects or as strings; a null element becomes a DN from the text "null".
	 */
	private static DistinguishedName dn(Object o) {
		return o instanceof DistinguishedName ? (DistinguishedName) o : new DistinguishedName(String.valueOf(o));
	}

	/** The accounts, each one the user may set the password of. */
	private static Collection writable(SystemUserEntity user, Collection accountDNs) throws Exception {
		// Keeps the input order; an empty collection gives an empty result, and a DN listed twice
		// is looked up and added twice.
		Collection accounts = new ArrayList();
		for (Iterator it = accountDNs.iterator(); it.hasNext();) {
			AccountEntity account = new AccountSearch().lookup(dn(it.next()));
			// The first account without write access stops the loop and fails the whole call with
			// that account's DN, so no partial list is returned.
			if (!new AccessAuthority().isAttributeOperationAllowed(user, account, ATTR_PASSWORD, "w"))
				throw new AuthorizationException(NOT_ALLOWED, account.getDistinguishedName().getAsString());
			accounts.add(account);
		}
		return accounts;
	}

	private static PasswordRulesInfo combined(Collection accounts) throws Exception {
		// A false status means the policies could not be combined; its message id and tokens go
		// into PasswordRuleException.
		Response r = new PasswordPolicyAuthority().combinePasswordRules(accounts);
		if (!r.getStatus())
			throw new PasswordRuleException(r.getResourceBundleMessageId(), r.getMessageTokens());
		return (PasswordRulesInfo) r.getResult();
	}

	private static void check(Response r) throws InvalidPasswordException {
		if (!r.getStatus())
			throw new InvalidPasswordException(r.getResourceBundleMessageId(), r.getMessageTokens());
	}

	public String generatePasswordForRestore(AuthenticationObject signedObject, Collection accountDNs)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException {
		return generatePassword(signedObject, accountDNs);
	}

	public String generatePassword(AuthenticationObject signedObject, Collection accountDNs)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException {
		// The token is verified first, then every account must be writable, and only then are the
		// rules combined and a password made.
		SystemUserEntity user = user(signedObject);
		try {
			return new PasswordPolicyAuthority().createPassword(combined(writable(user, accountDNs)));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** A password for all the person's accounts. */
	public String generateSyncPassword(AuthenticationObject signedObject, DistinguishedName personDN)
			throws RemoteException, PasswordRuleException, ApplicationException, AuthorizationException {
		SystemUserEntity user = user(signedObject);
		try {
			// Any one of the person's accounts that the user may not write makes the call fail.
			return new PasswordPolicyAuthority().createPassword(combined(writable(user, accountDNs(personDN))));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	private static Collection accountDNs(DistinguishedName personDN) throws Exception {
		Collection dns = new ArrayList();
		for (Iterator it = new AccountSearch().searchByOwner(personDN).iterator(); it.hasNext();)
			dns.add(((AccountEntity) it.next()).getDistinguishedName());
		return dns;
	}

	/** The rules of the accounts combined; with validAccounts, only accounts the user may set the password of are given. */
	public PasswordRulesInfo getCombinedPasswordRules(AuthenticationObject signedObject, Collection accountDNs,
			boolean validAccounts) throws RemoteException, ApplicationException, PasswordRuleException, AuthorizationException {
		SystemUserEntity user = user(signedObject);
		try {
			// All accounts are looked up first; with validAccounts false, writable() looks them up
			// again only for the access check it makes.
			Collection accounts = new ArrayList();
			for (Iterator it = accountDNs.iterator(); it.hasNext();)
				accounts.add(new AccountSearch().lookup(dn(it.next())));
			if (!validAccounts)
				writable(user, accountDNs);
			return combined(accounts);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public PasswordRulesInfo getCombinedPasswordRulesForServices(AuthenticationObject signedObject, Collection serviceDNs)
			throws RemoteException, ApplicationException, PasswordRuleException {
		// Only verifies the token; the user is not checked against any service.
		user(signedObject);
		try {
			Collection accounts = new ArrayList();
			// Nothing is read from the directory: each service DN becomes an unsaved Account
			// holding only its service attribute, so the combination sees one account per service.
			for (Iterator it = serviceDNs.iterator(); it.hasNext();) {
				Account a = new Account("Account");
				a.setAttribute(new AttributeValue(Account.ACCOUNT_ATTR_SERVICE, dn(it.next()).getAsString()));
				accounts.add(new AccountEntity(a));
			}
			return combined(accounts);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public PasswordRulesInfo getPasswordRulesInfo(AuthenticationObject signedObject, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException {
		user(signedObject);
		try {
			return new PasswordPolicyAuthority().getPasswordRules(serviceDN);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public String generatePassword(AuthenticationObject signedObject, DistinguishedName serviceDN)
			throws RemoteException, ApplicationException, PasswordRuleException {
		user(signedObject);
		try {
			PasswordPolicyAuthority authority = new PasswordPolicyAuthority();
			// The one service's rules feed createPassword directly, with no combination step.
			return authority.createPassword(authority.getPasswordRules(serviceDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Boolean validatePassword(AuthenticationObject signedObject, Collection accountDNs, String newPassword,
			boolean validAccounts) throws RemoteException, ApplicationException, InvalidPasswordException,
			PasswordRuleException, AuthorizationException {
		SystemUserEntity user = user(signedObject);
		try {
			// With validAccounts false, writable() both checks the accounts and supplies them;
			// with it true, the loop below looks them up unchecked.
			Collection accounts = validAccounts ? new ArrayList() : writable(user, accountDNs);
			if (validAccounts)
				for (Iterator it = accountDNs.iterator(); it.hasNext();)
					accounts.add(new AccountSearch().lookup(dn(it.next())));
			check(new PasswordPolicyAuthority().checkPassword(accounts, newPassword));
			return Boolean.TRUE;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Checks a password for a new account of the person on the service; when it keeps the rules,
	 * gives the user id of that account (by the identity policy for the person on the service).
	 */
	public String validatePasswordForAutoProvisioning(AuthenticationObject signedToken, Person person, Service service,
			String password) throws RemoteException, InvalidPasswordException, ApplicationException {
		user(signedToken);
		try {
			// The service is read again by its DN, but the person is wrapped as given and is not
			// looked up.
			ServiceEntity target = new ServiceSearch().lookup(service.getDistinguishedName());
			check(new PasswordPolicyAuthority().checkPassword(target, password, new HashMap()));
			// If the generated parameters hold no eruid, the resulting NullPointerException leaves
			// through failure() with RULES_FAILED.
			return ((AttributeValue) new ProvisioningParameterPreGenerator(target, new PersonEntity(person)).generate(true)
					.get("eruid")).getString();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** One password change request per account; the response holds their process ids. */
	public Response submitPasswordChange(AuthenticationObject signedObject, Collection accountDNs, Date timeScheduled,
			String password, Boolean sendMail) throws RemoteException, PasswordRuleException, InvalidPasswordException,
			ApplicationException {
		SystemUserEntity user = user(signedObject);
		try {
			// Write access and the rules are both checked before any request is sent, so a failure
			// here submits nothing.
			Collection accounts = writable(user, accountDNs);
			check(new PasswordPolicyAuthority().checkPassword(accounts, password));
			Collection ids = new ArrayList();
			// Requests go out one per account, in order, each with the password encrypted and the
			// requester's DN and scheduled time. If a later submission throws, the requests
			// already sent stay sent.
			for (Iterator it = accounts.iterator(); it.hasNext();)
				ids.add(Long.valueOf(new Orchestrator(it.next()).executeOperation(OP_CHANGE,
						new Object[] { LdapUtil.encryptPasswordAttribute(password), sendMail },
						new UserOrchestrationContext(user.getDistinguishedName(), timeScheduled)).getHandle()));
			Response response = new Response(true);
			response.setResult(ids);
			return response;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Long submitPasswordSynchronize(AuthenticationObject signedObject, DistinguishedName personDN,
			Date timeScheduled, String password, Boolean sendMail) throws RemoteException, AuthorizationException,
			PasswordRuleException, InvalidPasswordException, ApplicationException {
		SystemUserEntity user = user(signedObject);
		try {
			// The password is checked against every account the person owns; only then is one
			// synchronizePassword request sent on the person.
			check(new PasswordPolicyAuthority().checkPassword(writable(user, accountDNs(personDN)), password));
			PersonEntity person = new PersonSearch().lookup(personDN);
			return Long.valueOf(new Orchestrator(person).executeOperation(OP_SYNCHRONIZE,
					new Object[] { LdapUtil.encryptPasswordAttribute(password), sendMail },
					new UserOrchestrationContext(user.getDistinguishedName(), timeScheduled)).getHandle());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The DNs of the person's accounts whose password the user may set. */
	public Collection getAccounts(AuthenticationObject signedToken, DistinguishedName personDN)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			Collection accounts = new ArrayList();
			// Unlike writable(), this skips an account without write access instead of failing the
			// call.
			for (Iterator it = new AccountSearch().searchByOwner(personDN).iterator(); it.hasNext();) {
				AccountEntity a = (AccountEntity) it.next();
				if (new AccessAuthority().isAttributeOperationAllowed(user, a, ATTR_PASSWORD, "w"))
					accounts.add(a.getDistinguishedName());
			}
			return accounts;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The rules of the user's own platform account, for a user not signed in. */
	public PasswordRulesInfo getPasswordRules(String tenantId, String userId) throws RemoteException, ApplicationException {
		try {
			SystemUserEntity user = systemUser(tenantId, userId);
			return combined(java.util.Collections.singletonList(user));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The platform account of the user id in the tenant (none given: the default tenant, as for a login). */
	private static SystemUserEntity systemUser(String tenantId, String userId) throws Exception {
		if (tenantId == null)
			tenantId = com.ibm.itim.common.properties.PropertiesManager.gInstance().getProperty("enrole", "enrole.defaulttenant.id");
		DistinguishedName tenant = new DirectorySystemSearch().searchById(tenantId).getDistinguishedName();
		return new SystemUserSearch().searchByUserID(tenant, userId);
	}

	/** The platform account, signed in with its old password. */
	private static SystemUserEntity signIn(String tenantId, String userId, String password)
			throws ITIMFailedLoginException, ApplicationException {
		try {
			SystemUserEntity user = systemUser(tenantId, userId);
			// Errors from the lookup or the decryption are swallowed. An unknown user, no stored
			// password, a null password and a wrong one all end in the same failed login.
			AttributeValue stored = user.getDirectoryObject().getAttribute(ATTR_PASSWORD);
			if (stored != null && stored.getValue() != null && password != null
					&& password.equals(LdapUtil.decryptPasswordAttribute(stored.getValue())))
				return user;
		} catch (Exception e) {
			// an unknown user fails as a wrong password does
		}
		throw new ITIMFailedLoginException("com.ibm.itim.authentication.INVALID_PASSWORD", new Object[] { userId });
	}

	/**
	 * Changes an expired password of a platform account: the old one signs in, the new one must keep
	 * the rules. Once the new password is stored it is no longer expired.
	 */
	public Long changeExpiredPassword(String tenantId, String userId, String oldPassword, String newPassword)
			throws RemoteException, ITIMFailedLoginException, InvalidPasswordException, ApplicationException {
		// A failed sign-in throws ITIMFailedLoginException outside failure().
		SystemUserEntity user = signIn(tenantId, userId, oldPassword);
		try {
			check(new PasswordPolicyAuthority().checkPassword(user, newPassword));
			long handle = new Orchestrator(user).executeOperation(OP_CHANGE,
					new Object[] { LdapUtil.encryptPasswordAttribute(newPassword), Boolean.FALSE },
					new UserOrchestrationContext(user.getDistinguishedName())).getHandle();
			// The entry is read again. Only if the new password is already stored is the
			// change-required flag set to FALSE and saved; otherwise the flag stays as it was and
			// the handle is still returned.
			SystemUserEntity changed = new SystemUserSearch().lookup(user.getDistinguishedName());
			AttributeValue stored = changed.getDirectoryObject().getAttribute(ATTR_PASSWORD);
			if (stored != null && newPassword.equals(LdapUtil.decryptPasswordAttribute(stored.getValue()))) {
				changed.getDirectoryObject().setAttribute(new AttributeValue(HomeBean.CHANGE_PASSWORD_REQUIRED_ATTRIBUTE, "FALSE"));
				changed.update();
			}
			return Long.valueOf(handle);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The names of the accounts of the platform account's owner, comma-separated, whose password a change would set. */
	public String getChangePasswordAccounts(String tenantId, String userId, String password)
			throws RemoteException, ITIMFailedLoginException, InvalidPasswordException, ApplicationException {
		SystemUserEntity user = signIn(tenantId, userId, password);
		try {
			// signIn() cannot pass back the defaulted tenant id, so a null tenant id is resolved
			// again here.
			if (tenantId == null)
				tenantId = com.ibm.itim.common.properties.PropertiesManager.gInstance().getProperty("enrole", "enrole.defaulttenant.id");
			// Other accounts are added only when the user has an owner and the tenant allows
			// password synchronization. For user u0 whose owner also holds u1 and u2, this gives
			// "u0, u1, u2"; with no owner, "u0".
			StringBuffer names = new StringBuffer(userId);
			PersonEntity owner = user.getOwner();
			if (owner != null && ((DirectorySystem) new DirectorySystemSearch().searchById(tenantId).getDirectoryObject())
					.isPwdSyncAllowed())
				for (Iterator it = new AccountSearch().searchByOwner(owner.getDistinguishedName()).iterator(); it.hasNext();) {
					AccountEntity a = (AccountEntity) it.next();
					if (!a.getDistinguishedName().equals(user.getDistinguishedName()))
						names.append(", ").append(((Account) a.getDirectoryObject()).getUserId());
				}
			return names.toString();
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Resets the signed-in user's own password to a new one made by its rules, mailed by the change request. */
	public Long resetPassword(AuthenticationObject signedObject) throws RemoteException, AuthorizationException,
			ApplicationException {
		SystemUserEntity user = user(signedObject);
		try {
			PasswordPolicyAuthority authority = new PasswordPolicyAuthority();
			// The caller gets only the request id, never the password.
			String password = authority.createPassword(combined(java.util.Collections.singletonList(user)));
			return Long.valueOf(new Orchestrator(user).executeOperation(OP_CHANGE,
					new Object[] { LdapUtil.encryptPasswordAttribute(password), Boolean.TRUE },
					new UserOrchestrationContext(user.getDistinguishedName())).getHandle());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Where a reset password is mailed: the mail addresses of the signed-in user's owner. */
	public List getResetPasswordEmailConfiguration(AuthenticationObject signedObject)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = user(signedObject);
		try {
			PersonEntity owner = user.getOwner();
			// A user with no owner gets an empty list.
			return owner == null ? new ArrayList() : new ArrayList(((Person) owner.getDirectoryObject()).getMails());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The accounts (of those given, the person's), in their order, each with the name of its service. */
	public Response getAccountListData(AuthenticationObject signedToken, DistinguishedName personDN, Collection accountDNs)
			throws RemoteException, ApplicationException {
		user(signedToken);
		try {
			Collection rows = new ArrayList();
			for (Iterator it = accountDNs.iterator(); it.hasNext();) {
				Account a = (Account) new AccountSearch().lookup(dn(it.next())).getDirectoryObject();
				// Rows may be fewer than the DNs given.
				if (!personDN.equals(a.getOwnerDN()))
					continue;
				// An account without a service DN gets a null name and no service lookup.
				DistinguishedName service = a.getServiceDN();
				rows.add(new AccountDisplayWrapper(service == null ? null
						: new ServiceSearch().lookup(service).getDirectoryObject().getName(), a));
			}
			Response response = new Response(true);
			response.setResult(rows);
			return response;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Whether the password dictionary holds no words: the password rules keep no dictionary (no
	 * rule checks a password against one), so for a signed-in user it is empty.
	 */
	public boolean isPasswordDictionaryEmpty(AuthenticationObject signedToken) throws RemoteException, ApplicationException {
		// An invalid token still fails here before true is returned.
		user(signedToken);
		return true;
	}
}
