/*
 * Every method except the empty constructor is static, and the class keeps no state of its own;
 * the only shared state is the per-analysis ProvisioningPolicyLoaderCache used by
 * findGoverningPolicies. Unless the caller passes a policy set or the cache already holds one,
 * policies come from tenantPolicies, which reads the tenant's policies and drops those whose
 * erenabled is FALSE. They are then filtered by governs, which checks the container scope and
 * needs at least one entitlement aimed at the service. pairs keeps the governing policies whose
 * memberships cover the person and turns their matching entitlements into
 * EntitlementInProvisioningPolicy pairs. join passes those pairs to JoinDirector, while
 * strongestType reduces them to the highest entitlement type.
 */
package com.ibm.itim.policy;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Person;
import com.ibm.itim.dataservices.model.domain.PersonEntity;
import com.ibm.itim.dataservices.model.domain.ServiceEntity;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.dataservices.model.policy.Entitlement;
import com.ibm.itim.dataservices.model.policy.Membership;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicy;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicyEntity;
import com.ibm.itim.dataservices.model.policy.ProvisioningPolicySearch;
import com.ibm.itim.dataservices.model.policy.ServiceTarget;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;
import com.ibm.itim.policy.join.JoinDirector;
import com.ibm.itim.script.ScriptEvaluatorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Provisioning policy evaluation: which enabled policies govern a service (they target it, its
 * profile, all services or a filter it matches, and they are in its organization container or,
 * with subtree scope, above it), which of them are for a person (everyone, a role of the person,
 * or those of no role-based policy of the service), and the entitlement the person has on the
 * service: the entitlements of those policies joined (JoinDirector).
 */
public class ProvisioningPolicyAuthority {
	/**
	 * Thrown by join when no pair is found; the two-argument getEntitlement turns that case into a
	 * null result.
	 */
	static final String NO_ENTITLEMENT = "com.ibm.itim.policy.ENTITLEMENT_NOT_FOUND";
	static final String EVALUATION_ERROR = "com.ibm.itim.policy.POLICY_EVALUATION_ERROR";
	/**
	 * The erscope value that lets a policy govern services in containers below its own; any other
	 * or missing value limits it to its own container.
	 */
	static final int SCOPE_SUBTREE = 2;

	public ProvisioningPolicyAuthority() throws ModelIntegrityException, PolicyAuthorityException {
	}

	/** The enabled policies (ProvisioningPolicyEntity) that govern the service. */
	public static Set findGoverningPolicies(ServiceEntity service, String analysisId)
			throws ModelCommunicationException, ObjectNotFoundException, PolicyAuthorityException {
		// A LinkedHashSet keeps the order of the tenant's policy list and ignores duplicates.
		Set result = new LinkedHashSet();
		Collection policies;
		// Without an analysis id the cache is bypassed, and the directory is searched again on
		// every call.
		if (analysisId == null)
			policies = tenantPolicies(service.getDistinguishedName());
		else {
			// an analysis reads the policies of a tenant once
			ProvisioningPolicyLoaderCache cache = ProvisioningPolicyLoaderCache.getInstance(analysisId);
			DistinguishedName tenant = DirectoryStore.tenantOf(service.getDistinguishedName());
			// The cache holds the whole tenant list, not the governing subset, so one entry serves
			// every service of that tenant during the analysis.
			policies = cache.getPolicies(tenant);
			if (policies == null) {
				policies = tenantPolicies(service.getDistinguishedName());
				cache.putPolicies(tenant, policies);
			}
		}
		// The same list is filtered separately for each service, which is why the unfiltered list
		// is what gets cached.
		for (Iterator it = policies.iterator(); it.hasNext();) {
			ProvisioningPolicyEntity policy = (ProvisioningPolicyEntity) it.next();
			if (governs(policy, service))
				result.add(policy);
		}
		return result;
	}

	/** The person's entitlement on the service for a new account; null when no policy grants one. */
	public static Entitlement getEntitlement(ServiceEntity service, PersonEntity person)
			throws EntitlementNotFoundException, ParameterEvaluationException, PolicyAuthorityException,
			ScriptEvaluatorException {
		try {
			// Only EntitlementNotFoundException becomes null; parameter, script and policy errors
			// still propagate to the caller.
			return getEntitlement(service, person, null);
		} catch (EntitlementNotFoundException e) {
			return null;
		}
	}

	/**
	 * The person's entitlement on the service for a new account, from the policies given (all of
	 * the tenant when null); EntitlementNotFoundException when none of them grants one.
	 */
	public static Entitlement getEntitlement(ServiceEntity service, PersonEntity person, Set policies)
			throws EntitlementNotFoundException, ParameterEvaluationException, PolicyAuthorityException,
			ScriptEvaluatorException {
		// A null account map tells JoinDirector to build the entitlement for a new account, not an
		// existing one.
		return join(service, person, null, policies);
	}

	/** The entitlement of an existing account (its attributes given), from all policies of the tenant. */
	public static Entitlement getExistingAccountEntitlement(ServiceEntity service, PersonEntity person, Map account)
			throws ModelCommunicationException, ModelIntegrityException, EntitlementNotFoundException,
			ParameterEvaluationException, PolicyAuthorityException, PolicyAnalysisException, ScriptEvaluatorException {
		return getExistingAccountEntitlement(service, person, account, null);
	}

	/**
	 * Same as the three-argument form, but a non-null policies set replaces the tenant lookup
	 * inside join.
	 */
	public static Entitlement getExistingAccountEntitlement(ServiceEntity service, PersonEntity person, Map account,
			Set policies) throws ModelCommunicationException, ModelIntegrityException, EntitlementNotFoundException,
			ParameterEvaluationException, PolicyAuthorityException, PolicyAnalysisException, ScriptEvaluatorException {
		return join(service, person, account, policies);
	}

	/**
	 * The services (ServiceEntity) of the person's tenant that a policy for the person entitles
	 * it to, with at least the entitlement type given (0: any, 1: only those provisioned for it).
	 */
	public static Collection getServicesForPerson(PersonEntity person, int type) throws PolicyAuthorityException {
		try {
			DistinguishedName tenant = DirectoryStore.tenantOf(person.getDistinguishedName());
			// The tenant's policies are read once and reused for every service in the loop.
			Collection policies = tenantPolicies(person.getDistinguishedName());
			Collection result = new ArrayList();
			for (Iterator it = new ServiceSearch().searchByFilter(new CompoundDN(tenant), "(objectclass=*)",
					new SearchParameters()).toCollection().iterator(); it.hasNext();) {
				ServiceEntity service = (ServiceEntity) it.next();
				// strongestType returns -1 when there are no pairs, so the isEmpty test is what
				// excludes unentitled services when type is -1 or lower. Example: with type 1 and
				// pairs whose highest entitlement type is 0, the service is left out.
				if (!pairs(service, person, policies).isEmpty() && strongestType(service, person, policies) >= type)
					result.add(service);
			}
			return result;
		} catch (PolicyAuthorityException e) {
			throw e;
		} catch (Exception e) {
			throw new PolicyAuthorityException(EVALUATION_ERROR, new Object[] { String.valueOf(person
					.getDistinguishedName()) }, e);
		}
	}

	/** Whether a policy for the person provisions the service for it (an entitlement of type 1). */
	public static boolean isServiceRequiredForPerson(ServiceEntity service, PersonEntity person)
			throws PolicyAuthorityException {
		try {
			// With no pairs the type is -1, so the result is false when no policy covers the
			// person on this service.
			return strongestType(service, person, tenantPolicies(service.getDistinguishedName())) == Entitlement.TYPE_AUTOMATIC;
		} catch (PolicyAuthorityException e) {
			throw e;
		} catch (Exception e) {
			throw new PolicyAuthorityException(EVALUATION_ERROR, new Object[] { String.valueOf(service
					.getDistinguishedName()) }, e);
		}
	}

	private static Entitlement join(ServiceEntity service, PersonEntity person, Map account, Set policies)
			throws EntitlementNotFoundException, ParameterEvaluationException, PolicyAuthorityException,
			ScriptEvaluatorException {
		Collection pairs;
		try {
			// Any failure while reading or filtering policies is wrapped below with the service DN
			// as the token.
			pairs = pairs(service, person, policies != null ? policies : tenantPolicies(service.getDistinguishedName()));
		} catch (Exception e) {
			throw new PolicyAuthorityException(EVALUATION_ERROR, new Object[] { String.valueOf(service
					.getDistinguishedName()) }, e);
		}
		// The tokens are the person DN first, then the service DN.
		if (pairs.isEmpty())
			throw new EntitlementNotFoundException(NO_ENTITLEMENT, new Object[] {
					String.valueOf(person.getDistinguishedName()), String.valueOf(service.getDistinguishedName()) },
					null);
		try {
			// JoinDirector merges the entitlements of all pairs into the single returned
			// entitlement.
			return new JoinDirector(pairs, service, person, account).combineEntitlements();
		} catch (ParameterEvaluationException e) {
			throw e;
		} catch (ScriptEvaluatorException e) {
			throw e;
		} catch (PolicyAuthorityException e) {
			throw e;
		} catch (Exception e) {
			throw new PolicyAuthorityException(EVALUATION_ERROR, new Object[] { String.valueOf(service
					.getDistinguishedName()) }, e);
		}
	}

	private static int strongestType(ServiceEntity service, PersonEntity person, Collection policies)
			throws ModelCommunicationException {
		// Stays -1 when pairs is empty. Example: pairs with types 0 and 1 give max(max(-1, 0), 1)
		// = 1.
		int type = -1;
		for (Iterator it = pairs(service, person, policies).iterator(); it.hasNext();)
			type = Math.max(type, ((EntitlementInProvisioningPolicy) it.next()).getEntitlement().getType());
		return type;
	}

	/** The enabled policies (drafts left out) of the tenant of the entry. */
	private static Collection tenantPolicies(DistinguishedName entry)
			throws ModelCommunicationException, ObjectNotFoundException, PolicyAuthorityException {
		try {
			Collection result = new ArrayList();
			// An empty filter string asks for every provisioning policy under the tenant; enabling
			// is checked below instead.
			for (Iterator it = new ProvisioningPolicySearch().searchByFilter(new CompoundDN(DirectoryStore.tenantOf(entry)),
					"", new SearchParameters()).toCollection().iterator(); it.hasNext();) {
				ProvisioningPolicyEntity policy = (ProvisioningPolicyEntity) it.next();
				AttributeValue enabled = policy.getDirectoryObject().getAttribute("erenabled");
				// A policy is dropped only when erenabled reads FALSE, in any case. A missing or
				// empty value, or something like TRUE, keeps it.
				if (enabled == null || enabled.isValueEmpty() || !"FALSE".equalsIgnoreCase(enabled.getString()))
					result.add(policy);
			}
			return result;
		} catch (com.ibm.itim.dataservices.model.PartialResultsException e) {
			throw new PolicyAuthorityException(EVALUATION_ERROR, new Object[] { String.valueOf(entry) }, e);
		}
	}

	/** The entitlements on the service of those of the policies that govern it and are for the person. */
	private static Collection pairs(ServiceEntity service, PersonEntity person, Collection policies)
			throws ModelCommunicationException {
		Collection governing = new ArrayList();
		for (Iterator it = policies.iterator(); it.hasNext();) {
			ProvisioningPolicyEntity policy = (ProvisioningPolicyEntity) it.next();
			if (governs(policy, service))
				governing.add(policy);
		}
		Collection roles = ((Person) person.getDirectoryObject()).getRoles();
		// True as soon as any governing policy names one of the person's roles; the loop condition
		// stops at the first hit.
		boolean coveredByRole = false;
		for (Iterator it = governing.iterator(); it.hasNext() && !coveredByRole;)
			coveredByRole = forRole(policy(it.next()), roles);
		Collection result = new ArrayList();
		for (Iterator it = governing.iterator(); it.hasNext();) {
			ProvisioningPolicyEntity entity = (ProvisioningPolicyEntity) it.next();
			ProvisioningPolicy policy = policy(entity);
			// A policy is kept if it names one of the person's roles, has an ALL membership, or
			// has an OTHER membership while no governing policy covers the person by role.
			// Example: a person in role R, with a policy for R and an OTHER policy, keeps only the
			// policy for R.
			if (!forRole(policy, roles) && !hasMembership(policy, Membership.TYPE_ALL)
					&& !(hasMembership(policy, Membership.TYPE_OTHER) && !coveredByRole))
				continue;
			for (Iterator e = policy.getEntitlements().iterator(); e.hasNext();) {
				Entitlement entitlement = (Entitlement) e.next();
				// Entitlements with no target are skipped, and one policy can add several pairs
				// when several of its entitlements target this service.
				if (entitlement.getTarget() != null && targets(entitlement.getTarget(), service))
					result.add(new EntitlementInProvisioningPolicy(entitlement, entity));
			}
		}
		return result;
	}

	private static ProvisioningPolicy policy(Object entity) {
		return (ProvisioningPolicy) ((ProvisioningPolicyEntity) entity).getDirectoryObject();
	}

	/**
	 * True on the first ROLE membership whose name equals one of the roles as a DistinguishedName;
	 * memberships of other types are ignored.
	 */
	private static boolean forRole(ProvisioningPolicy policy, Collection roles) {
		for (Iterator it = policy.getMemberships().iterator(); it.hasNext();) {
			Membership m = (Membership) it.next();
			if (m.getMembershipType() == Membership.TYPE_ROLE)
				for (Iterator r = roles.iterator(); r.hasNext();) {
					Object role = r.next();
					// A role may come as a DistinguishedName or as another object, which is turned
					// into a DN through its string form before comparing.
					if (new DistinguishedName(m.getMembershipName()).equals(role instanceof DistinguishedName ? role
							: new DistinguishedName(String.valueOf(role))))
						return true;
				}
		}
		return false;
	}

	/**
	 * True if any membership of the policy has the given type, no matter how many others there
	 * are.
	 */
	private static boolean hasMembership(ProvisioningPolicy policy, long type) {
		for (Iterator it = policy.getMemberships().iterator(); it.hasNext();)
			if (((Membership) it.next()).getMembershipType() == type)
				return true;
		return false;
	}

	/** Whether the policy targets the service and the service lies in the policy's scope. */
	private static boolean governs(ProvisioningPolicyEntity entity, ServiceEntity service)
			throws ModelCommunicationException {
		ProvisioningPolicy policy = policy(entity);
		DistinguishedName policyContainer = container(policy);
		DistinguishedName serviceContainer = container(service.getDirectoryObject());
		AttributeValue scope = policy.getAttribute("erscope");
		// The attribute is trimmed and parsed as an integer; when it is missing or empty the scope
		// is the policy's own container only.
		boolean subtree = scope != null && !scope.isValueEmpty() && Integer.parseInt(scope.getString().trim()) == SCOPE_SUBTREE;
		// Example: with the policy in ou=A and the service in ou=B,ou=A, the policy governs only
		// when the subtree scope is set.
		if (!(serviceContainer.equals(policyContainer) || (subtree && serviceContainer.isDescendantOf(policyContainer))))
			return false;
		// Scope alone is not enough; at least one entitlement must target this service.
		for (Iterator it = policy.getEntitlements().iterator(); it.hasNext();) {
			Entitlement e = (Entitlement) it.next();
			if (e.getTarget() != null && targets(e.getTarget(), service))
				return true;
		}
		return false;
	}

	/** The container an entry belongs to: its erparent, else the organization its DN lies in. */
	private static DistinguishedName container(DirectoryObject object) {
		// An erparent value takes precedence over the DN.
		AttributeValue parent = object.getAttribute("erparent");
		if (parent != null && !parent.isValueEmpty())
			return new DistinguishedName(parent.getString());
		// Without erparent, the naming authority of the directory layout works out the
		// organization DN from the entry's own DN.
		return com.ibm.itim.dataservices.dit.DITLayoutManager.getInstance().getLayout().getNamingAuthority()
				.getOrganizationDN(object.getDistinguishedName());
	}

	private static boolean targets(ServiceTarget target, ServiceEntity service) throws ModelCommunicationException {
		DirectoryObject s = service.getDirectoryObject();
		switch ((int) target.getTargetType()) {
		case (int) ServiceTarget.TYPE_ALL:
			return true;
		case (int) ServiceTarget.TYPE_SERVICE:
			// A service target matches by comparing DNs, not by comparing strings.
			return new DistinguishedName(target.getTargetName()).equals(s.getDistinguishedName());
		case (int) ServiceTarget.TYPE_PROFILE:
			// A profile target matches the service's profile name, ignoring case.
			return String.valueOf(target.getTargetName()).equalsIgnoreCase(s.getProfileName());
		case (int) ServiceTarget.TYPE_FILTER:
			try {
				SearchParameters params = new SearchParameters();
				// An object-scope search tests the filter against the service's own entry only; a
				// non-empty result means the filter matches the service.
				params.setScope(javax.naming.directory.SearchControls.OBJECT_SCOPE);
				return !DirectoryStore.search(s.getDistinguishedName(), target.getTargetName(), params,
						new com.ibm.itim.dataservices.result.ObjectFactory() {
							public Object createObject(com.ibm.itim.dataservices.ldap.LDAPObject entry) {
								// Only the DN is built, since the result is used solely to check
								// whether it is empty.
								return entry.getDN();
							}
						}).isEmpty();
			} catch (ObjectNotFoundException e) {
				// A service entry that can't be found is treated as not matching the filter.
				return false;
			} catch (com.ibm.itim.dataservices.model.PartialResultsException e) {
				// Partial results become a ModelCommunicationException, the only checked exception
				// this method declares.
				throw new ModelCommunicationException(e.getMessageId(), e);
			}
		default:
			// Any other target type never matches.
			return false;
		}
	}
}
