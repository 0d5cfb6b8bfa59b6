/*
 * Implements password policy administration on top of the directory. Each public method verifies
 * the signed token through user, which turns any verification or lookup failure into an
 * AuthorizationException. It then checks AccessAuthority, either on the policy class within a
 * container (adding and the add-time rights) or on the stored policy entry (modify, remove,
 * search), before writing or returning anything. Inside the try blocks only AuthorizationException
 * is rethrown unchanged, and other exceptions become AppProcessingException through failure. Rule
 * checking is separate: it builds a generator from the rules and asks it to generate one password.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPSchemaHelper;
import com.ibm.itim.dataservices.ldap.LdapDao;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.policy.PasswordPolicy;
import com.ibm.itim.dataservices.model.policy.PasswordPolicyEntity;
import com.ibm.itim.dataservices.model.policy.PasswordPolicySearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.policy.PasswordPolicyAuthority;
import com.ibm.itim.util.GUIDGenerator;
import com.ibm.passwordrules.IterationsExceededException;
import com.ibm.passwordrules.PasswordGenerator;
import com.ibm.passwordrules.standard.PasswordRulesInfo;

import java.util.Map;

/**
 * The password policy manager: adds, changes, deletes and reads the password policies of an
 * organization (or of a business unit in it) where the signed-in user's rights allow it, and
 * checks that a policy's rules can be kept by some password.
 */
public class PasswordPolicyManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String POLICY_CLASS = "erPasswordPolicy";
	static final String POLICY_CATEGORY = "PasswordPolicy";
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	/**
	 * PlatformSigner verifies the token and its result is looked up as a system user; an exception
	 * at either step becomes NOT_ALLOWED, with the cause kept.
	 */
	private static SystemUserEntity user(AuthenticationObject token) throws AuthorizationException {
		try {
			return new SystemUserSearch().lookup(new PlatformSigner().verify(token));
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/**
	 * Same mapping as in the identity policy bean, with PASSWORD_POLICY_FAILED as the fallback
	 * message id.
	 */
	private static AppProcessingException failure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.policy.PASSWORD_POLICY_FAILED", e);
	}

	private static void check(boolean allowed) throws AuthorizationException {
		if (!allowed)
			throw new AuthorizationException(NOT_ALLOWED);
	}

	/** The business unit, else the organization, a policy is added in. */
	private static DirectoryObjectEntity container(String orgDN, String buDN) throws Exception {
		// A null or empty buDN falls back to orgDN; a non-empty buDN is used even when orgDN is
		// set.
		String dn = buDN != null && buDN.length() > 0 ? buDN : orgDN;
		return new OrganizationalContainerSearch().lookup(new DistinguishedName(dn));
	}

	private static PasswordPolicyEntity policy(String dn) throws Exception {
		return (PasswordPolicyEntity) new PasswordPolicySearch().lookup(new DistinguishedName(dn));
	}

	public void addPolicy(AuthenticationObject signedToken, CompoundDN compoundDN, PasswordPolicy policy)
			throws AuthorizationException, AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// The last DN of the compound context is both the container checked for the add right
			// and the erparent value written.
			DistinguishedName parent = compoundDN.last();
			check(new AccessAuthority().isClassOperationAllowed(user,
					new OrganizationalContainerSearch().lookup(parent), POLICY_CLASS, "add"));
			// A fresh GUID becomes erglobalid, and the naming authority derives the new entry's DN
			// from it and the context.
			AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
			DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(id,
					compoundDN, POLICY_CATEGORY);
			// The client's attributes are copied first and the id, parent and objectclass are put
			// afterwards, so these come from the bean.
			AttributeValues raw = new AttributeValues(policy.getRawAttributes().values());
			raw.put(id);
			raw.put(new AttributeValue("erparent", parent.getAsString()));
			raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd(POLICY_CLASS, true)));
			// Unlike the identity policy add, nothing is read back; the call returns once the
			// insert succeeds.
			DirectoryStore.insert(dn, raw.values());
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void checkAddAccess(AuthenticationObject signedToken, String orgDN, String buDN)
			throws AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// A normal return is the answer "allowed"; a refusal surfaces as
			// AuthorizationException.
			check(new AccessAuthority().isClassOperationAllowed(user, container(orgDN, buDN), POLICY_CLASS, "add"));
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Writes the changes made to the policy. */
	public void modifyPolicy(AuthenticationObject signedToken, PasswordPolicy policy)
			throws AuthorizationException, AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// The check uses the stored entry found by the policy's own DN, while the update is
			// built from the client-supplied object.
			check(new AccessAuthority().isClassOperationAllowed(user,
					policy(policy.getDistinguishedName().getAsString()), "modify"));
			new PasswordPolicyEntity(policy).update();
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void deletePolicy(AuthenticationObject signedToken, String policyDN)
			throws AuthorizationException, AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			PasswordPolicyEntity entity = policy(policyDN);
			// Removal requires the remove right on the entry itself.
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "remove"));
			entity.remove();
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public PasswordPolicy getPasswordPolicy(AuthenticationObject signedToken, String policyDN)
			throws AuthorizationException, AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			PasswordPolicyEntity entity = policy(policyDN);
			// Reading a single policy requires the search operation on it.
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "search"));
			return entity.getDirectoryObject();
		} catch (AuthorizationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Makes a password by the rules: rules no password can keep fail (IterationsExceededException). */
	public void checkPasswordRulesWellFormed(AuthenticationObject signedToken, PasswordRulesInfo rule)
			throws IterationsExceededException, AuthorizationException, AppProcessingException, ApplicationException {
		// Only authenticates: the user is discarded and no authority check follows.
		user(signedToken);
		// There is no try block, so IterationsExceededException from generate reaches the caller
		// as thrown, not wrapped by failure.
		new PasswordGenerator(PasswordPolicyAuthority.rules(rule)).generate();
	}

	public Map getAttributeRightsToAdd(AuthenticationObject signedToken, String orgDN, String buDN)
			throws AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// Rights for the policy class in the business unit, else the organization, chosen by
			// container.
			return new AccessAuthority().getOperationsAllowedForAttributes(user, container(orgDN, buDN), POLICY_CLASS);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Map getAttributeRightsToModify(AuthenticationObject signedToken, String policyDN)
			throws AppProcessingException, ApplicationException {
		SystemUserEntity user = user(signedToken);
		try {
			// Every exception is wrapped here, including an AuthorizationException from the check.
			return new AccessAuthority().getOperationsAllowedForAttributes(user, policy(policyDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}
}
