/*
 * Finds system roles and wraps each found entry as a SystemRoleEntity through FACTORY.
 * searchByFilter maps the logical context to the physical role container and has FilterFactory
 * combine context, filter, scope and role class. searchByCategory turns a category number into an
 * attribute term and reuses searchByFilter. lookup reads one entry by DN.
 */
package com.ibm.itim.dataservices.model.system;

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

/** Finds system roles: by name, category or filter within a logical context. */
public class SystemRoleSearch {
	/**
	 * Category name the DIT layout maps to the physical role container.
	 */
	static final String CATEGORY = "SystemRole";
	static final String OBJECT_CLASS = "erSystemRole";

	public SystemRoleSearch() throws ModelCommunicationException, ObjectNotFoundException {
	}

	/**
	 * Entries become roles with the SystemRole profile, their tenant taken from the DN, and
	 * changes cleared.
	 */
	static final ObjectFactory FACTORY = new ObjectFactory() {
		public Object createObject(LDAPObject entry) {
			DistinguishedName dn = new DistinguishedName(entry.getDN());
			SystemRole role = new SystemRole(dn, entry.getAttributeValues());
			role.setTenantDN(DirectoryStore.tenantOf(dn));
			role.clearChanges();
			return new SystemRoleEntity(role);
		}
	};

	public SystemRoleEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		// No object class check is made: whatever entry the DN names is wrapped as a role.
		return (SystemRoleEntity) FACTORY.createObject(DirectoryStore.read(dn));
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// A null params means default search parameters.
		SearchParameters p = params == null ? new SearchParameters() : params;
		DistinguishedName base = DITLayoutManager.getInstance().getLayout().getPhysicalContext(context, CATEGORY);
		// Only the size limit and sort attribute are copied; the scope goes to
		// FilterFactory.create instead of these parameters.
		SearchParameters subtree = new SearchParameters();
		subtree.setSizeLimit(p.getSizeLimit());
		subtree.setSortAttribute(p.getSortAttribute());
		return DirectoryStore.search(base, FilterFactory.create(context, filter, p.getScope(), OBJECT_CLASS), subtree,
				FACTORY);
	}

	public SearchResults searchByCategory(CompoundDN context, int category, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Example: category 3 becomes an ercategory term with the value "3"; the caller's params
		// pass through unchanged.
		return searchByFilter(context, FilterFactory.create(SystemRole.ATTR_CATEGORY, String.valueOf(category)), params);
	}
}
