/*
 * Serves identity policy administration against the directory: each public method first resolves
 * the caller from the signed token with signedUser, then asks AccessAuthority whether that user
 * may act. The check is made either on the policy class within an organizational container
 * (adding, and the add-time rights) or on an existing policy entry (modify, remove, search), and
 * only a positive answer leads to a write through DirectoryStore or the policy entity. The add,
 * modify, delete and read methods let ApplicationException through and wrap other exceptions with
 * failure, while the two rights methods and checkAccess wrap every exception.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.authorization.EnroleAuthorizationException;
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
import com.ibm.itim.dataservices.model.policy.IdentityPolicy;
import com.ibm.itim.dataservices.model.policy.IdentityPolicyEntity;
import com.ibm.itim.dataservices.model.policy.IdentityPolicySearch;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.GUIDGenerator;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * The identity policy manager: adds, changes and deletes the identity policies (how user ids are
 * made for a user class on services) of a container where the signed-in user's rights allow it.
 */
public class IdentityPolicyManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Object class used both for class-level authority checks and, through LDAPSchemaHelper, for
	 * the objectclass values written on add.
	 */
	static final String POLICY_CLASS = "erIdentityPolicy";
	/**
	 * Category handed to the naming authority so that new policy DNs are placed where the
	 * directory layout puts identity policies.
	 */
	static final String POLICY_CATEGORY = "IdentityPolicy";
	/**
	 * Message id of the AuthorizationException raised by check when authority is refused.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";


	/**
	 * An ITIMException keeps its own message id and tokens; anything else, for example a
	 * NullPointerException, becomes IDENTITY_POLICY_FAILED with the original as cause.
	 */
	private static AppProcessingException failure(Exception e) {
		if (e instanceof ITIMException)
			return new AppProcessingException(((ITIMException) e).getMessageId(), ((ITIMException) e).getTokens(), e);
		return new AppProcessingException("com.ibm.itim.apps.ejb.policy.IDENTITY_POLICY_FAILED", e);
	}

	/**
	 * Only the last DN of the compound context is looked up, so the innermost container is the one
	 * authority is checked against.
	 */
	private static DirectoryObjectEntity container(CompoundDN logicalContext) throws Exception {
		return new OrganizationalContainerSearch().lookup(logicalContext.last());
	}

	/**
	 * Turns a false answer from AccessAuthority into an AuthorizationException so that callers
	 * need no branch of their own.
	 */
	private static void check(boolean allowed) throws AuthorizationException {
		if (!allowed)
			throw new AuthorizationException(NOT_ALLOWED);
	}

	public IdentityPolicy addPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, IdentityPolicy policy)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException {
		// Resolved outside the try, so whatever signedUser throws reaches the caller without going
		// through failure.
		SystemUserEntity user = signedUser(signedToken);
		try {
			// A policy that does not exist yet cannot be checked as an entity, so the add right is
			// asked for the policy class in the container.
			check(new AccessAuthority().isClassOperationAllowed(user, container(logicalContext), POLICY_CLASS, "add"));
			// A fresh GUID becomes erglobalid, and the naming authority builds the DN from it, so
			// each add names a new entry.
			AttributeValue id = new AttributeValue("erglobalid", GUIDGenerator.gInstance().guidString());
			DistinguishedName dn = DITLayoutManager.getInstance().getLayout().getNamingAuthority().createDN(id,
					logicalContext, POLICY_CATEGORY);
			// The client's attributes are copied first and erglobalid, erparent and objectclass
			// are put afterwards, so these come from the bean and not from the request.
			AttributeValues raw = new AttributeValues(policy.getRawAttributes().values());
			raw.put(id);
			raw.put(new AttributeValue("erparent", logicalContext.last().getAsString()));
			raw.put(new AttributeValue(LdapDao.ATTRDEF_OBJCLASS, LDAPSchemaHelper.getClassForAdd(POLICY_CLASS, true)));
			DirectoryStore.insert(dn, raw.values());
			// Reading back after the insert makes the returned policy reflect what the directory
			// actually stored.
			return new IdentityPolicySearch().lookup(dn).getDirectoryObject();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Puts the attributes of the new policy in place of those of the stored one. */
	public void modifyPolicy(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName dn,
			IdentityPolicy newPolicy) throws AppProcessingException, EnroleAuthorizationException, RemoteException,
			ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Authority is checked on the stored entry found by dn, not on newPolicy, so the DN
			// decides which policy the rights apply to.
			IdentityPolicyEntity entity = new IdentityPolicySearch().lookup(dn);
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "modify"));
			IdentityPolicy stored = entity.getDirectoryObject();
			// Only the fields set below are copied; any other attribute of the stored policy keeps
			// its stored value.
			stored.setName(newPolicy.getName());
			stored.setCaption(newPolicy.getCaption());
			stored.setDescription(newPolicy.getDescription());
			stored.setKeywords(newPolicy.getKeywords());
			stored.setRule(newPolicy.getRule());
			stored.setUserClass(newPolicy.getUserClass());
			stored.setEnabled(newPolicy.isEnabled());
			stored.setScope(Integer.valueOf(newPolicy.getScope()));
			stored.setTargets(newPolicy.getTargets());
			// Nothing is written until every setter has run; update then persists the stored
			// object with the copied fields.
			entity.update();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public void deletePolicy(AuthenticationObject signedToken, DistinguishedName dn)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			IdentityPolicyEntity entity = new IdentityPolicySearch().lookup(dn);
			// Removal requires the remove right on the entry itself.
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "remove"));
			entity.remove();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Attribute name to the operations the user may do on it when adding a policy in the context. */
	public Map getAttributeRightsToAdd(AuthenticationObject signedToken, CompoundDN logicalContext)
			throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// Every exception, ApplicationException included, is wrapped here, unlike in the add,
			// modify, delete and read methods.
			return new AccessAuthority().getOperationsAllowedForAttributes(user, container(logicalContext), POLICY_CLASS);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Map getAttributeRightsToModify(AuthenticationObject signedToken, DistinguishedName policyDN)
			throws AppProcessingException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// The rights are those on the existing policy entry, so no container or class name is
			// needed.
			return new AccessAuthority().getOperationsAllowedForAttributes(user, new IdentityPolicySearch().lookup(policyDN));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** Whether the user may do the operation: on the policy entity given, else on a new policy in the context. */
	public boolean checkAccess(AuthenticationObject signedToken, CompoundDN logicalContext, DistinguishedName entityDN,
			String operation) throws RemoteException, ApplicationException, AppProcessingException,
			EnroleAuthorizationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			// With entityDN set, logicalContext is ignored and the operation is checked on that
			// entry; with it null, the operation is checked for the policy class in the last
			// container of the context.
			if (entityDN != null)
				return new AccessAuthority().isClassOperationAllowed(user, new IdentityPolicySearch().lookup(entityDN), operation);
			return new AccessAuthority().isClassOperationAllowed(user, container(logicalContext), POLICY_CLASS, operation);
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public IdentityPolicy getIdentityPolicy(AuthenticationObject signedToken, String policyDN)
			throws AppProcessingException, RemoteException, ApplicationException {
		SystemUserEntity user = signedUser(signedToken);
		try {
			IdentityPolicyEntity entity = new IdentityPolicySearch().lookup(new DistinguishedName(policyDN));
			// Reading a single policy requires the search operation on it.
			check(new AccessAuthority().isClassOperationAllowed(user, entity, "search"));
			return entity.getDirectoryObject();
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw failure(e);
		}
	}
}
