/*
 * Finds password-policy entries and turns each into a PasswordPolicyEntity through the shared
 * FACTORY. lookup reads one entry by DN; searchByFilter maps a logical context to the physical
 * base of the PasswordPolicy category and joins the caller's filter with the erPasswordPolicy
 * class. searchByService builds an OR of target clauses for the service, ANDs it with an enabled
 * test, and hands that to searchByFilter.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

/** Finds password policies: by name, by a filter within a context, by the service they govern. */
public class PasswordPolicySearch {
	static final String CATEGORY = "PasswordPolicy";
	static final String OBJECT_CLASS = "erPasswordPolicy";

	public PasswordPolicySearch() {
	}

	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			// The profile name is passed as null; the entry's own attributes fill the policy,
			// which is tagged with its tenant before its change state is cleared.
			PasswordPolicy policy = new PasswordPolicy(dn, null, entry.getAttributeValues());
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new PasswordPolicyEntity(policy);
		}
	};

	/**
	 * Declared as the general entity type, but the value is always a PasswordPolicyEntity made by
	 * FACTORY.
	 */
	public DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return (PasswordPolicyEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	/** The policies within the context that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		SearchParameters p = params == null ? new SearchParameters() : params;
		// The caller's scope goes into the filter, not the query; the query keeps only the size
		// limit and sort attribute.
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), OBJECT_CLASS), subtree,
				FACTORY);
	}

	/** The enabled policies within the context for the service: by its DN, its profile, or all services. */
	public SearchResults searchByService(CompoundDN context, Service service, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException, PartialResultsException {
		StringBuffer targets = new StringBuffer("(|");
		targets.append(FilterFactory.create(PasswordPolicy.ATTR_TARGET,
				new ServiceTarget(ServiceTarget.TYPE_ALL, "").toString() + "*"));
		if (service.getProfileName() != null)
			targets.append(FilterFactory.create(PasswordPolicy.ATTR_TARGET,
					new ServiceTarget(ServiceTarget.TYPE_PROFILE, service.getProfileName()).toString()));
		if (service.getDistinguishedName() != null)
			targets.append(FilterFactory.create(PasswordPolicy.ATTR_TARGET,
					new ServiceTarget(ServiceTarget.TYPE_SERVICE, service.getDistinguishedName().getAsString()).toString()));
		targets.append(')');
		// Gives (&(enabled=TRUE)(|all* profile service)), so policies whose enabled attribute does
		// not match "TRUE" are left out.
		return searchByFilter(context, "(&" + FilterFactory.create(PasswordPolicy.ATTR_ENABLED, "TRUE") + targets + ")",
				params);
	}
}
