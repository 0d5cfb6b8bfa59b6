/*
 * Turns policy lookups into directory searches and wraps each found entry as a
 * ProvisioningPolicyEntity through the shared FACTORY, which ProvisioningPolicyEntity also uses
 * for its draft search. lookup reads one entry by DN. searchByFilter maps the logical context to
 * the physical policy container and adds a not-draft term unless drafts are asked for. It then
 * lets FilterFactory combine context, filter, scope and policy class. searchByMembership builds a
 * membership term and goes through the same searchByFilter.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/**
 * Finds provisioning policies: by name, or by a filter within a logical context, drafts
 * included or not.
 */
public class ProvisioningPolicySearch {
	/**
	 * Category name the DIT layout uses to find the physical container of policies.
	 */
	static final String POLICY_CATEGORY = "ProvisioningPolicy";
	/**
	 * Object class that every policy search filter is restricted to.
	 */
	static final String POLICY_CLASS = "erProvisioningPolicy";

	public ProvisioningPolicySearch() {
	}

	/**
	 * Each entry becomes a policy with its tenant taken from the DN and its changes cleared, so a
	 * freshly read policy has nothing pending.
	 */
	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			ProvisioningPolicy policy = new ProvisioningPolicy(dn, entry.getAttributeValues());
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new ProvisioningPolicyEntity(policy);
		}
	};

	public ProvisioningPolicyEntity lookup(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException {
		// No object class check is made here: whatever entry the DN names is wrapped as a policy.
		return (ProvisioningPolicyEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	/** The policies (drafts left out) within the context that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Passing FALSE leaves drafts out.
		return searchByFilter(context, filter, Boolean.FALSE, params);
	}

	/** The policies within the context that match the filter; drafts only where includeDrafts. */
	public SearchResults searchByFilter(CompoundDN context, String filter, Boolean includeDrafts,
			SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
		// A null params means default search parameters.
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, POLICY_CATEGORY);
		// A null filter is treated as empty, and surrounding spaces are trimmed.
		String f = filter == null ? "" : filter.trim();
		// A null includeDrafts counts as false. Example: the filter (cn=a) becomes
		// (&(cn=a)(!draft-term)), and an empty filter becomes (&(!draft-term)).
		if (includeDrafts == null || !includeDrafts.booleanValue())
			f = "(&" + (f.length() == 0 ? "" : f) + "(!" + FilterFactory.create(ProvisioningPolicy.ATTR_DRAFT, "TRUE") + "))";
		// Only the size limit and sort attribute are carried into a new parameter set; the
		// caller's scope is handed to FilterFactory.create rather than set on these parameters.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, f, p.getScope(), POLICY_CLASS), subtree,
				FACTORY);
	}

	/**
	 * The policies for the membership; unless exactMatch, also those for everyone (a role's
	 * members are among everyone).
	 */
	public SearchResults searchByMembership(CompoundDN context, Membership membership, Boolean exactMatch,
			Boolean includeDrafts, SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException {
		// The membership is matched by its string form.
		String term = FilterFactory.create(ProvisioningPolicy.ATTR_MEMBERSHIP, membership.toString());
		// Unless exactMatch is true, and unless the membership is itself for everyone, the term is
		// ORed with a wildcard term for everyone-type values (TYPE_ALL followed by ";"). Example:
		// a role membership yields (|role-term everyone-term).
		if ((exactMatch == null || !exactMatch.booleanValue()) && membership.getMembershipType() != Membership.TYPE_ALL)
			term = "(|" + term + FilterFactory.create(ProvisioningPolicy.ATTR_MEMBERSHIP,
					Membership.TYPE_ALL + ";*") + ")";
		return searchByFilter(context, term, includeDrafts, params);
	}
}
