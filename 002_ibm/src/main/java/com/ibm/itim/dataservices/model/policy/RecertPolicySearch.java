/*
 * Finds recertification policies and wraps each found entry as a RecertPolicyEntity through a
 * private FACTORY. lookup reads one entry by DN. searchByServiceTarget searches a logical
 * context's physical policy container for entries whose erpolicytarget equals a target's stored
 * form. lookupByService builds that context from a service DN's tenant and organization, then
 * returns the first policy targeting that single service.
 */
package com.ibm.itim.dataservices.model.policy;

import com.ibm.itim.dataservices.dit.DITLayoutManager;
import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.DirectoryStore;
import com.ibm.itim.dataservices.result.ObjectFactory;
import com.ibm.itim.dataservices.util.FilterFactory;

import java.util.Iterator;

/** Finds recertification policies: by name, by the service they target, by target. */
public class RecertPolicySearch {
	/**
	 * Category name the DIT layout maps to the physical policy container.
	 */
	static final String CATEGORY = "RecertificationPolicy";
	static final String OBJECT_CLASS = "erRecertificationPolicy";

	public RecertPolicySearch() {
	}

	/**
	 * Entries become policies with the default profile (null is passed), their tenant taken from
	 * the DN, and changes cleared.
	 */
	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			RecertPolicy policy = new RecertPolicy(dn, null, entry.getAttributeValues());
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new RecertPolicyEntity(policy);
		}
	};

	public RecertPolicyEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return (RecertPolicyEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	/** The policies within the context that target the target given. */
	public SearchResults searchByServiceTarget(CompoundDN context, ServiceTarget target, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		// Compares against the target's string form "type;name"; e.g. ServiceTarget(1, dn) looks
		// for the value 1;dn. Unlike ProvisioningPolicySearch, no context term is added to the
		// filter.
		String filter = "(&" + FilterFactory.create("objectclass", OBJECT_CLASS)
				+ FilterFactory.create(RecertPolicy.ATTR_TARGET, target.toString()) + ")";
		// Here the params go to the search as given, scope included; null means defaults.
		return DirectoryStore.search(base, filter, params == null ? new SearchParameters() : params, FACTORY);
	}

	/** The policy of the service (in the service's organization); null when it has none. */
	public RecertPolicyEntity lookupByService(DistinguishedName service)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The context is the service's tenant followed by its organization, in the order they are
		// appended.
		CompoundDN context = new CompoundDN(DirectoryStore.tenantOf(service));
		context.append(DITLayoutManager.getInstance().getLayout().getNamingAuthority().getOrganizationDN(service));
		Iterator it = searchByServiceTarget(context, new ServiceTarget(ServiceTarget.TYPE_SERVICE,
				service.getAsString()), new SearchParameters()).toCollection(new SearchResultsStatus()).iterator();
		// Only the first match is used; no match gives null.
		return it.hasNext() ? (RecertPolicyEntity) it.next() : null;
	}
}
