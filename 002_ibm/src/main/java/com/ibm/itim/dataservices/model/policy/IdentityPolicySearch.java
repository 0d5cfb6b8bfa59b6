/*
 * Finds identity-policy entries and turns each into an IdentityPolicyEntity through the shared
 * FACTORY. lookup reads one entry by DN. searchByFilter maps a logical context to the physical
 * base of the IdentityPolicy category and joins the caller's filter with the erIdentityPolicy
 * class. searchByUserClassAndService builds an OR of target clauses, ANDs it with the user class,
 * and hands the result to searchByFilter.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/**
 * Finds identity policies: by name, by a filter within a logical context, and those for a user
 * class on a service (the service itself, its profile, or all services).
 */
public class IdentityPolicySearch {
	static final String POLICY_CATEGORY = "IdentityPolicy";
	static final String POLICY_CLASS = "erIdentityPolicy";

	public IdentityPolicySearch() {
	}

	/**
	 * Each entry becomes a policy tagged with the tenant found from its DN; clearChanges runs
	 * after that, so the object is wrapped with its change state cleared.
	 */
	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			IdentityPolicy policy = new IdentityPolicy(dn, entry.getAttributeValues());
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new IdentityPolicyEntity(policy);
		}
	};

	public IdentityPolicyEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return (IdentityPolicyEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = params == null ? new SearchParameters() : params;
		// The caller's scope goes into the filter built by FilterFactory, not into the query; the
		// query gets fresh SearchParameters that carry only the size limit and the sort attribute.
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, POLICY_CATEGORY);
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), POLICY_CLASS), subtree,
				FACTORY);
	}

	/** The policies for the user class that target the service, its profile or all services. */
	public SearchResults searchByUserClassAndService(CompoundDN context, String userClass, Service service,
			SearchParameters params) throws ModelCommunicationException, ObjectNotFoundException, ModelIntegrityException {
		StringBuffer targets = new StringBuffer("(|");
		targets.append(FilterFactory.create(IdentityPolicy.ATTR_TARGET,
				new ServiceTarget(ServiceTarget.TYPE_ALL, "").toString() + "*"));
		// A service with no profile name or no DN adds no clause for it; the all-services clause
		// keeps the OR from being empty.
		if (service.getProfileName() != null)
			targets.append(FilterFactory.create(IdentityPolicy.ATTR_TARGET,
					new ServiceTarget(ServiceTarget.TYPE_PROFILE, service.getProfileName()).toString()));
		if (service.getDistinguishedName() != null)
			targets.append(FilterFactory.create(IdentityPolicy.ATTR_TARGET,
					new ServiceTarget(ServiceTarget.TYPE_SERVICE, service.getDistinguishedName().getAsString()).toString()));
		targets.append(')');
		// Gives (&(eruserclass=…)(|all* profile service)); no enabled test is made here, so
		// disabled policies are returned too.
		return searchByFilter(context, "(&" + FilterFactory.create(IdentityPolicy.ATTR_USERCLASS, userClass) + targets
				+ ")", params);
	}
}
