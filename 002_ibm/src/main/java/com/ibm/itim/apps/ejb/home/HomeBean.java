package com.ibm.itim.apps.ejb.home;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ITIMCredentialExpiredException;
import com.ibm.itim.apps.ITIMFailedLoginException;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.identity.ChallengeResponseConfiguration;
import com.ibm.itim.authentication.Credentials;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.dit.NamingAuthority;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Account;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.DirectorySystem;
import com.ibm.itim.dataservices.model.domain.DirectorySystemSearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.dataservices.util.DateFactory;
import com.ibm.itim.dataservices.view.GroupViews;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.EncryptionManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.login.LoginException;

/**
 * The Home session bean: it signs users in (with their password, or with the answers to their
 * challenge questions), keeps their challenge answers and counts their failed logins, and tells
 * what kind of user a system user is and which task views its role categories have.
 * <p>
 * A suspended system user (<code>eraccountstatus</code> 1) is refused as a wrong password is, with
 * either way of signing in. A password is checked against the system user's stored
 * <code>erpassword</code>; a system user
 * whose password must be changed (<code>erchangepswdrequired</code> TRUE) is refused as expired
 * unless the login is for that change. The login module behind the "ITIM" login entry signs in
 * through {@link #authenticate(String, String, boolean)}.
 * <p>
 * The answers are kept hashed on the system user entry, one <code>erchallengeresponse</code> value
 * each (<code>&lt;hashed answer&gt;|&lt;question&gt;</code>), with the time they were set in
 * <code>erresponselastchange</code>; failed logins in a row are counted in
 * <code>erfailedlogoncount</code> (object class <code>erSystemUserLogon</code>). Once the count
 * reaches the tenant's <code>erlogoncount</code> (0: no limit), the user is refused; a successful
 * login sets the count back to 0. The task views of role categories are those
 * {@link GroupViews} keeps (the system role manager sets them).
 */
public class HomeBean extends StatelessSessionBeanBase {
	/**
	 * The bean keeps no state between calls. The login module calls the static authenticate
	 * directly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The password is kept encrypted and is decrypted with LdapUtil before it is compared.
	 */
	public static final String PASSWORD_ATTRIBUTE = "erpassword";
	public static final String CHANGE_PASSWORD_REQUIRED_ATTRIBUTE = "erchangepswdrequired";
	static final String LOGON_CLASS = "erSystemUserLogon";
	static final String ATTR_RESPONSE = "erchallengeresponse";
	static final String ATTR_RESPONSE_TIME = "erresponselastchange";
	static final String ATTR_FAILED_LOGONS = "erfailedlogoncount";
	static final String ATTR_LOST_PASSWORD_BY_MAIL = "erlostpwdbymail";

	/** The categories of system users getSystemRoleCategory tells apart. */
	public static final int END_USER = 0;
	public static final int SYSTEM_ROLE_MEMBER = 2;
	public static final int SYSTEM_ADMINISTRATOR = 3;

	/** The challenge questions are written by the users (erchallengedefmode), else by the administrator. */
	static final int USER_DEFINED_MODE = 1;

	/**
	 * USER_NOT_FOUND, INVALID_PASSWORD and INVALID_ANSWERS are the ids that
	 * ITIMFailedLoginException carries on a refused login.
	 */
	static final String USER_NOT_FOUND = "com.ibm.itim.authentication.USER_NOT_FOUND";
	static final String INVALID_PASSWORD = "com.ibm.itim.authentication.INVALID_PASSWORD";
	static final String INVALID_ANSWERS = "com.ibm.itim.authentication.INVALID_ANSWERS";
	static final String PASSWORD_EXPIRED = "com.ibm.itim.authentication.PASSWORD_EXPIRED";
	static final String LOGON_TIMES_EXCEEDED = "com.ibm.itim.apps.ejb.home.HomeBean.LOGON_TIMES_EXCEEDED";
	static final String CHALLENGE_RESPONSE_DISABLED = "com.ibm.itim.apps.ejb.home.HomeBean.CHALLENGE_RESPONSE_DISABLED";
	static final String CHALLENGE_CONFIG_CHANGED = "com.ibm.itim.apps.ejb.home.HomeBean.CHALLENGE_CONFIG_CHANGED";
	static final String NOT_NUM_REQUIRED = "com.ibm.itim.apps.ejb.HomeBean.NOT_NUM_REQUIRED";
	static final String HOME_FAILED = "com.ibm.itim.apps.ejb.home.HomeBean.HOME_OPERATION_FAILED";
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	// ---- signing in with a password

	/**
	 * Signs the system user of the default tenant in with its password; the object handed back is
	 * signed. For the change of an expired password (resetPassword) an expired password is let in
	 * and the object says so (<code>is_reset_password</code>).
	 */
	public static AuthenticationObject authenticate(String userId, String password, boolean resetPassword)
			throws LoginException, ITIMException, IOException {
		// Password logins always go to the default tenant named in the enrole properties.
		DistinguishedName tenantDN = getTenantDN();
		SystemUserEntity user = systemUser(tenantDN, userId);
		// The attempt limit is checked before the password. A user who is locked out is refused
		// even with the right password, and the count stops rising.
		checkAttempts(user, tenantDN);
		// A suspended user is refused before the password is checked, so the refusal is not
		// counted as a failed login.
		checkActive(user, userId);
		DirectoryObject data = user.getDirectoryObject();
		AttributeValue stored = data.getAttribute(PASSWORD_ATTRIBUTE);
		// An entry with no stored password can never sign in with a password, and each try counts
		// as a failed login.
		if (stored == null || stored.getValue() == null
				|| !password.equals(LdapUtil.decryptPasswordAttribute(stored.getValue()))) {
			loginFailed(user);
			throw new ITIMFailedLoginException(INVALID_PASSWORD, new Object[] { userId });
		}
		// The count is reset before the expiry check, so a right but expired password still clears
		// it.
		loginSucceeded(user);
		AttributeValue changeRequired = data.getAttribute(CHANGE_PASSWORD_REQUIRED_ATTRIBUTE);
		// The flag is compared to "true" ignoring case. A login made to change the password skips
		// this check.
		if (!resetPassword && changeRequired != null && "true".equalsIgnoreCase(changeRequired.getString()))
			throw new ITIMCredentialExpiredException(PASSWORD_EXPIRED, new Object[] { userId });
		return signedToken(user, userId, tenantDN, resetPassword);
	}

	/**
	 * The signed object of a user signed in: user id, DN of the system user, tenant, and the
	 * properties <code>person_dn</code>, <code>org_dn</code>, <code>bu_dn</code> (the container of the
	 * person), <code>tenant_dn</code> and
	 * <code>is_reset_password</code>.
	 */
	static AuthenticationObject signedToken(SystemUserEntity user, String userId, DistinguishedName tenantDN,
			boolean resetPassword) throws ITIMException {
		AuthenticationObject authObj = new AuthenticationObject(userId, user.getDistinguishedName(), tenantDN);
		// A system user without an owner gets no person_dn, org_dn or bu_dn.
		DirectoryObjectEntity owner = user.getOwner();
		if (owner != null) {
			DistinguishedName personDN = owner.getDistinguishedName();
			authObj.setProperty("person_dn", personDN);
			NamingAuthority naming = DITLayoutManager.getInstance().getLayout().getNamingAuthority();
			authObj.setProperty("org_dn", naming.getOrganizationDN(personDN));
			authObj.setProperty("bu_dn", owner.getParentDN());
		}
		authObj.setProperty("tenant_dn", tenantDN);
		authObj.setProperty("is_reset_password", Boolean.valueOf(resetPassword));
		// Signing comes last, after every property is set. A property set later would require
		// signing again.
		new PlatformSigner().sign(authObj);
		return authObj;
	}

	/** The tenant of the default tenant id, right below the directory root. */
	private static DistinguishedName getTenantDN() throws IOException {
		PropertiesManager properties = PropertiesManager.gInstance();
		String root = properties.getProperty("enrole", "enrole.ldapserver.root");
		String tenantId = properties.getProperty("enrole", "enrole.defaulttenant.id");
		// The tenant id is escaped, so characters special in a DN stay part of the ou value.
		return new DistinguishedName(root).createChild("ou=" + DistinguishedName.escapeValue(tenantId));
	}

	private static SystemUserEntity systemUser(DistinguishedName tenantDN, String userId)
			throws ITIMFailedLoginException, ITIMException {
		try {
			return new SystemUserSearch().searchByUserID(tenantDN, userId);
		} catch (ObjectNotFoundException e) {
			// An unknown user id is refused as a failed login with USER_NOT_FOUND.
			throw new ITIMFailedLoginException(USER_NOT_FOUND, new Object[] { userId });
		}
	}

	// ---- failed logins

	private static int failedLogons(SystemUserEntity user) {
		AttributeValue av = user.getDirectoryObject().getAttribute(ATTR_FAILED_LOGONS);
		// A missing or empty count reads as 0.
		return av == null || av.isValueEmpty() ? 0 : av.getInt();
	}

	/** The tenant's limit of failed logins in a row; 0 for none. */
	private static int logonLimit(DistinguishedName tenantDN) throws ITIMException {
		return tenant(tenantDN).getLogonCount();
	}

	/** Refuses a user who has used up the failed logins the tenant allows. */
	private static void checkAttempts(SystemUserEntity user, DistinguishedName tenantDN)
			throws ITIMFailedLoginException, ITIMException {
		int limit = logonLimit(tenantDN);
		// A limit of 0 or less means no limit. With a limit of 3, the fourth login is refused once
		// 3 failures are counted.
		if (limit > 0 && failedLogons(user) >= limit)
			throw new ITIMFailedLoginException(LOGON_TIMES_EXCEEDED, new Object[] { Integer.valueOf(limit) });
	}

	/** Refuses a user whose login account is suspended, as a wrong password is refused. */
	private static void checkActive(SystemUserEntity user, String userId) throws ITIMFailedLoginException {
		if (((Account) user.getDirectoryObject()).isSuspended())
			throw new ITIMFailedLoginException(INVALID_PASSWORD, new Object[] { userId });
	}

	private static void loginFailed(SystemUserEntity user) throws ITIMException {
		// The count is stored as text; for example, a stored 2 becomes "3".
		store(user, new AttributeValue[] { new AttributeValue(ATTR_FAILED_LOGONS, String.valueOf(failedLogons(user) + 1)) });
	}

	private static void loginSucceeded(SystemUserEntity user) throws ITIMException {
		// The entry is written only when the count is not already 0, so a normal login costs no
		// update.
		if (failedLogons(user) != 0)
			store(user, new AttributeValue[] { new AttributeValue(ATTR_FAILED_LOGONS, "0") });
	}

	/** Writes the values to the user's entry, giving it the object class that allows them first. */
	private static void store(SystemUserEntity user, AttributeValue[] values) throws ITIMException {
		DirectoryObject data = user.getDirectoryObject();
		AttributeValue classes = data.getAttribute("objectclass");
		// erSystemUserLogon is added only when it is missing (matched ignoring case). It allows
		// the count and answer attributes on the entry.
		if (classes != null && !LdapUtil.containsIgnoreCase(classes.getValues(), LOGON_CLASS)) {
			Collection all = new ArrayList(classes.getValues());
			all.add(LOGON_CLASS);
			AttributeValue av = new AttributeValue("objectclass", null);
			av.setValue(all);
			data.setAttribute(av);
		}
		for (int i = 0; i < values.length; i++)
			data.setAttribute(values[i]);
		// One update writes the new object class and the values together.
		user.update();
	}

	// ---- challenge answers

	private static DirectorySystem tenant(DistinguishedName tenantDN) throws ITIMException {
		// The tenant entry is read as a DirectorySystem, which holds its login and challenge
		// settings.
		return (DirectorySystem) new DirectorySystemSearch().lookup(tenantDN).getDirectoryObject();
	}

	/** The answers the user keeps, question to hashed answer. */
	private static Map responses(SystemUserEntity user) {
		Map responses = new HashMap();
		AttributeValue av = user.getDirectoryObject().getAttribute(ATTR_RESPONSE);
		if (av != null)
			for (Iterator it = av.getValues().iterator(); it.hasNext();) {
				String value = String.valueOf(it.next());
				int bar = value.indexOf('|');
				// The value is split at the first bar, so a question may contain bars but a hash
				// may not. A value with no bar, or starting with one, is skipped. For example,
				// "abc|Pet?" maps "Pet?" to "abc".
				if (bar > 0)
					responses.put(value.substring(bar + 1), value.substring(0, bar));
			}
		return responses;
	}

	private static String hash(Object answer) {
		// The hash bytes are turned into a UTF-8 string. The stored hashes come from this same
		// method, so the comparison in authenticate matches only for that reason.
		return new String(EncryptionManager.getInstance().hash(String.valueOf(answer)), StandardCharsets.UTF_8);
	}

	/** True when the tenant changed its challenge settings after the user set the answers. */
	private static boolean configChangedSince(DirectorySystem tenant, SystemUserEntity user) {
		AttributeValue changed = tenant.getAttribute(ATTR_RESPONSE_TIME);
		if (changed == null || changed.isValueEmpty())
			return false;
		AttributeValue set = user.getDirectoryObject().getAttribute(ATTR_RESPONSE_TIME);
		// With no tenant time the settings never count as changed; with no user time they always
		// do. The times are compared as strings, so both must be written in the same sortable
		// format.
		return set == null || set.isValueEmpty() || changed.getString().compareTo(set.getString()) > 0;
	}

	/** How many questions a login asks: the tenant's random count (errandomchallenges), at most all answered. */
	private static int questionsAsked(DirectorySystem tenant, int answered) {
		AttributeValue av = tenant.getAttribute("errandomchallenges");
		int random = av == null || av.isValueEmpty() ? 0 : av.getInt();
		// For example, random 3 with 5 answered asks 3. A random count of 0, or one at least the
		// number answered, asks all of them.
		return random > 0 && random < answered ? random : answered;
	}

	private static DistinguishedName tenantDN(String tenantId) throws ITIMException {
		return new DirectorySystemSearch().searchById(tenantId).getDistinguishedName();
	}

	/** The system user the token was signed for. */
	private static SystemUserEntity user(AuthenticationObject token) throws ApplicationException {
		try {
			// Any failure, such as a bad signature or a missing entry, becomes NOT_ALLOWED, with
			// the original kept as cause.
			return new SystemUserSearch().lookup(new PlatformSigner().verify(token));
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/**
	 * An ApplicationException is passed on unchanged. An ITIMException keeps its message id and
	 * tokens. Anything else becomes HOME_FAILED.
	 */
	private static ApplicationException failure(Exception e) {
		if (e instanceof ApplicationException)
			return (ApplicationException) e;
		if (e instanceof ITIMException)
			return new ApplicationException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new ApplicationException(HOME_FAILED, e);
	}

	private static AppProcessingException processingFailure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException(HOME_FAILED, e);
	}

	// ---- the remote interface

	public AuthenticationObject authenticate(Credentials credentials)
			throws ITIMFailedLoginException, ITIMCredentialExpiredException, RemoteException, AppProcessingException {
		return authenticate(credentials, false);
	}

	/** Signs in with the principal and key of the credentials (the key a String or char[]). */
	public AuthenticationObject authenticate(Credentials credentials, boolean resetPassword)
			throws ITIMFailedLoginException, ITIMCredentialExpiredException, RemoteException, AppProcessingException {
		Object userId = credentials.get("com.ibm.itim.authentication.principal");
		Object key = credentials.get("com.ibm.itim.authentication.key");
		// A char[] key becomes a String and a missing key becomes "". A missing principal becomes
		// the user id "null" through String.valueOf.
		String password = key instanceof char[] ? new String((char[]) key) : key == null ? "" : key.toString();
		try {
			return authenticate(String.valueOf(userId), password, resetPassword);
		} catch (ITIMFailedLoginException e) {
			throw e;
		} catch (ITIMCredentialExpiredException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/**
	 * Signs in with answers to the user's challenge questions (question to answer): there must be
	 * as many as the login asks, each right. Wrong answers count as a failed login. The object
	 * handed back asks for the password to be reset (and mailed) when the tenant sends lost
	 * passwords by mail (erlostpwdbymail); else the user is signed in.
	 */
	public AuthenticationObject authenticate(String capturedTenantID, String capturedUserID,
			Map capturedChallengesAndResponses, Locale capturedLocale)
			throws RemoteException, AppProcessingException, ITIMFailedLoginException {
		try {
			DistinguishedName tenantDN = tenantDN(capturedTenantID);
			SystemUserEntity user = systemUser(tenantDN, capturedUserID);
			DirectorySystem tenant = tenant(tenantDN);
			// When challenge answers are off, the login is refused before the attempt count is
			// checked or raised.
			if (!tenant.isChallengeResponseEnabled())
				throw new ITIMFailedLoginException(CHALLENGE_RESPONSE_DISABLED, new Object[] { capturedUserID });
			checkAttempts(user, tenantDN);
			checkActive(user, capturedUserID);
			Map stored = responses(user);
			Map given = capturedChallengesAndResponses == null ? new HashMap() : capturedChallengesAndResponses;
			// A user with no stored answers always fails. At least as many answers as the login
			// asks must be given. For example, with 5 stored and errandomchallenges 3, at least 3
			// answers are needed.
			boolean right = !stored.isEmpty() && given.size() >= questionsAsked(tenant, stored.size());
			// Every given answer must match a stored question and its hash; the loop stops at the
			// first one that does not.
			for (Iterator it = given.entrySet().iterator(); right && it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				Object hashed = stored.get(e.getKey());
				right = hashed != null && e.getValue() != null && hashed.equals(hash(e.getValue()));
			}
			if (!right) {
				// Wrong answers count against the same limit as wrong passwords.
				loginFailed(user);
				throw new ITIMFailedLoginException(INVALID_ANSWERS, new Object[] { capturedUserID });
			}
			loginSucceeded(user);
			AttributeValue byMail = tenant.getAttribute(ATTR_LOST_PASSWORD_BY_MAIL);
			// is_reset_password is true only when erlostpwdbymail is present, not empty and true.
			return signedToken(user, capturedUserID, tenantDN, byMail != null && !byMail.isValueEmpty() && byMail.getBoolean());
		} catch (ITIMFailedLoginException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/**
	 * The questions a login with challenge answers asks the user: all answered, or as many of them
	 * (chosen at random) as the tenant's errandomchallenges says. None when the tenant has challenge
	 * questions off; refused when the tenant changed its settings after the user answered.
	 */
	public Collection getSecretQuestion(String capturedTenantID, String capturedUserID)
			throws RemoteException, AppProcessingException, ITIMFailedLoginException {
		try {
			DistinguishedName tenantDN = tenantDN(capturedTenantID);
			SystemUserEntity user = systemUser(tenantDN, capturedUserID);
			DirectorySystem tenant = tenant(tenantDN);
			List questions = new ArrayList(responses(user).keySet());
			// With answers off or none stored, the list is empty and no error is raised. This is
			// checked before the settings-change test.
			if (!tenant.isChallengeResponseEnabled() || questions.isEmpty())
				return new ArrayList();
			if (configChangedSince(tenant, user))
				throw new ITIMFailedLoginException(CHALLENGE_CONFIG_CHANGED, new Object[] { capturedUserID });
			// Shuffling picks a random subset. The sublist is copied so the shuffled list is not
			// handed out.
			Collections.shuffle(questions);
			return new ArrayList(questions.subList(0, questionsAsked(tenant, questions.size())));
		} catch (ITIMFailedLoginException e) {
			throw e;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/** The signed-in user's questions with their answers as kept (hashed). */
	public Map getUserChallengesAndResponses(AuthenticationObject capturedSignedToken)
			throws ApplicationException, RemoteException {
		// The answers come back hashed. setUserChallengesAndResponses takes them back unchanged
		// for questions not listed in capturedCToHash.
		return responses(user(capturedSignedToken));
	}

	/**
	 * Puts the answers (question to answer) in place of the user's; those of the questions in
	 * capturedCToHash are new and are hashed, the others are kept as they were handed out. There
	 * must be at least as many as the tenant requires (errequiredchallenges).
	 */
	public void setUserChallengesAndResponses(AuthenticationObject capturedSignedToken,
			Map capturedChallengeAndResponses, Collection capturedCToHash) throws ApplicationException, RemoteException {
		SystemUserEntity user = user(capturedSignedToken);
		try {
			int required = tenant(DirectoryStore.tenantOf(user.getDistinguishedName())).getNumberOfRequiredChallenges();
			// Too few answers fail with NOT_NUM_REQUIRED, and the required number is the message
			// token.
			if (capturedChallengeAndResponses.size() < required)
				throw new ApplicationException(NOT_NUM_REQUIRED, new Object[] { Integer.valueOf(required) });
			Collection values = new ArrayList();
			for (Iterator it = capturedChallengeAndResponses.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// Values of questions not listed are stored as given, so they must already be
				// hashed, as getUserChallengesAndResponses hands them out.
				boolean isNew = capturedCToHash != null && capturedCToHash.contains(e.getKey());
				values.add((isNew ? hash(e.getValue()) : String.valueOf(e.getValue())) + "|" + e.getKey());
			}
			// All stored answers are replaced, so a question left out of the map is dropped.
			AttributeValue responses = new AttributeValue(ATTR_RESPONSE, null);
			responses.setValue(values);
			store(user, new AttributeValue[] { responses,
					new AttributeValue(ATTR_RESPONSE_TIME, DateFactory.getDateAdjustedForGMT()) });
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * The tenant's challenge settings as ChallengeResponseConfiguration reads them: whether they are
	 * on, whether users write their own questions, and how many answers a user must keep.
	 */
	public Map getChallengeResponseConfiguration(AuthenticationObject capturedSignedToken, Locale capturedLocale)
			throws RemoteException, ApplicationException {
		SystemUserEntity user = user(capturedSignedToken);
		try {
			DirectorySystem tenant = tenant(DirectoryStore.tenantOf(user.getDistinguishedName()));
			Map configuration = new HashMap();
			configuration.put(ChallengeResponseConfiguration.ENABLED, Boolean.valueOf(tenant.isChallengeResponseEnabled()));
			configuration.put(ChallengeResponseConfiguration.USER_DEFINED,
					Boolean.valueOf(tenant.getChallengeDefinitionMode() == USER_DEFINED_MODE));
			configuration.put(ChallengeResponseConfiguration.NUM_REQUIRED,
					Integer.valueOf(tenant.getNumberOfRequiredChallenges()));
			return configuration;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * Whether the user must (re)define the answers: challenge questions are on and the user has
	 * none, fewer than required, or older than the tenant's last change of its settings.
	 */
	public Boolean isChallengeResponseChangeRequired(AuthenticationObject capturedSignedToken)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = user(capturedSignedToken);
		try {
			DirectorySystem tenant = tenant(DirectoryStore.tenantOf(user.getDistinguishedName()));
			if (!tenant.isChallengeResponseEnabled())
				return Boolean.FALSE;
			int answered = responses(user).size();
			// No answers at all requires a change even when the tenant requires none.
			return Boolean.valueOf(answered == 0 || answered < tenant.getNumberOfRequiredChallenges()
					|| configChangedSince(tenant, user));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** How many more failed logins the user has before being refused; -1 when the tenant sets no limit. */
	public Integer getRemainingAttempts(String capturedTenantId, String capturedUserId)
			throws ApplicationException, RemoteException {
		try {
			DistinguishedName tenantDN = tenantDN(capturedTenantId);
			int limit = logonLimit(tenantDN);
			// A limit of 0 or less means no limit, and -1 is returned without looking up the user.
			if (limit <= 0)
				return Integer.valueOf(-1);
			// An unknown user id fails through failure, not as a failed login.
			SystemUserEntity user = new SystemUserSearch().searchByUserID(tenantDN, capturedUserId);
			// For example, a limit of 5 with 2 failures leaves 3. The result is never below 0.
			return Integer.valueOf(Math.max(0, limit - failedLogons(user)));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/**
	 * SYSTEM_ADMINISTRATOR for a member of the administrators' system role, SYSTEM_ROLE_MEMBER for a
	 * member of another system role, else END_USER.
	 */
	public int getSystemRoleCategory(DistinguishedName capturedUserDN) throws RemoteException, AppProcessingException {
		try {
			SystemUserEntity user = new SystemUserSearch().lookup(capturedUserDN);
			// The administrator check comes first, so an administrator with other roles is still
			// SYSTEM_ADMINISTRATOR.
			if (user.isSystemAdmin())
				return SYSTEM_ADMINISTRATOR;
			Collection roles = user.getRoles();
			return roles != null && !roles.isEmpty() ? SYSTEM_ROLE_MEMBER : END_USER;
		} catch (Exception e) {
			throw processingFailure(e);
		}
	}

	/**
	 * The task views of the role categories (Integer group ids) in the user's tenant, one GroupView
	 * each, as the system role manager keeps them (GroupViews); a task without a view is shown.
	 */
	public Collection getViews(AuthenticationObject capturedSignedToken, Collection capturedRoleCategory)
			throws ApplicationException, RemoteException {
		SystemUserEntity user = user(capturedSignedToken);
		// The tenant is taken from the verified user's DN, not from the token's tenant field.
		return GroupViews.get(DirectoryStore.tenantOf(user.getDistinguishedName()), capturedRoleCategory);
	}
}
