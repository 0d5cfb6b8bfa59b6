/*
 * Searches directly below the tenant that holds the context's first DN for erOrganizationItem
 * entries. Each result is built through OrganizationalContainerSearch.FACTORY.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.util.FilterFactory;

/** Finds the organizations of a tenant. */
public class OrganizationSearch {

	public OrganizationSearch() throws ModelCommunicationException, ObjectNotFoundException {
	}

	/** The organizations of the context's tenant that match the filter. */
	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// The search base is the tenant, not the context itself, so any context within one tenant
		// gives the same organizations.
		DistinguishedName tenant = DirectoryStore.tenantOf(context.first());
		SearchParameters p = new SearchParameters();
		// The scope is always one level; only the size limit and sort attribute are copied from
		// params, so a caller's scope is ignored.
		p.setScope(SearchParameters.ONELEVEL_SCOPE);
		if (params != null) {
			p.setSizeLimit(params.getSizeLimit());
			p.setSortAttribute(params.getSortAttribute());
		}
		// A null or blank filter adds nothing, which leaves only the class test; otherwise the
		// filter is trimmed, so "  (o=x) " becomes "(o=x)".
		String f = filter == null || filter.trim().length() == 0 ? "" : filter.trim();
		return DirectoryStore.search(tenant, "(&" + FilterFactory.create("objectclass", "erOrganizationItem") + f + ")",
				p, OrganizationalContainerSearch.FACTORY);
	}
}
