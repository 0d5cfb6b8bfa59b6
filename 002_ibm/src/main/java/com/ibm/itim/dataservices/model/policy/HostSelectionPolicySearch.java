/*
 * Reads host selection policies as HostSelectionPolicyEntity objects. It reads either one entry by
 * DN, or all entries that match a filter below the physical host-selection-policy context of a
 * logical context. Both paths go through FACTORY, which sets the tenant from the DN and clears
 * changes so each result starts unmodified.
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

/** Finds host selection policies by name or by a filter within a logical context. */
public class HostSelectionPolicySearch {
	static final String CATEGORY = "HostSelectionPolicy";
	static final String OBJECT_CLASS = "erHostSelectionPolicy";

	public HostSelectionPolicySearch() {
	}

	private static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			HostSelectionPolicy policy = new HostSelectionPolicy(dn, entry.getAttributeValues());
			policy.setTenantDN(DirectoryStore.tenantOf(dn));
			policy.clearChanges();
			return new HostSelectionPolicyEntity(policy);
		}
	};

	public HostSelectionPolicyEntity lookup(DistinguishedName dn)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The cast holds because FACTORY always returns a HostSelectionPolicyEntity.
		return (HostSelectionPolicyEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Null parameters fall back to defaults.
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		// Only the size limit and sort attribute carry over; the caller's requested attributes are
		// not copied. The scope goes into the filter through FilterFactory, together with the
		// erHostSelectionPolicy class.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), OBJECT_CLASS), subtree,
				FACTORY);
	}
}
