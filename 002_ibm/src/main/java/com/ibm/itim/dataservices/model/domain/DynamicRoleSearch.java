/*
 * Finds dynamic roles by delegating to RoleSearch. lookup checks the kind of the role it finds,
 * and searchByFilter limits a role search to the erDynamicRole class.
 */
package com.ibm.itim.dataservices.model.domain;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;

/** Finds dynamic roles. */
public class DynamicRoleSearch {

	public DynamicRoleSearch() throws ModelCommunicationException, ObjectNotFoundException {
	}

	public DynamicRoleEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		RoleEntity role = new RoleSearch().lookup(dn);
		// A DN that names another kind of role is reported as not found, so callers cannot tell
		// that case apart from a missing entry.
		if (!(role instanceof DynamicRoleEntity))
			throw new ObjectNotFoundException(DirectoryStore.OBJECT_NOT_FOUND, new Object[] { dn.toString() });
		return (DynamicRoleEntity) role;
	}

	public SearchResults searchByFilter(CompoundDN context, String filter, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Passes the context, filter and params to RoleSearch unchanged.
		return new RoleSearch().search(context, "erDynamicRole", filter, params);
	}
}
