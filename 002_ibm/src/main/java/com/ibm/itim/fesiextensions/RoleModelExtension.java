/*
 * Supplies the role pieces for its DirectoryModelExtension base. Scripts reach it as RoleSearch, a
 * DN lookup goes through RoleSearch.lookup, and a search passes the context, the first script
 * argument as filter and the search parameters to RoleSearch.searchByFilter.
 */
package com.ibm.itim.fesiextensions;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.RoleSearch;

/**
 * Gives scripts RoleSearch: lookup(dn) and searchByFilter(filter[, scope]) for roles.
 */
public class RoleModelExtension extends DirectoryModelExtension {

	String getSearchName() {
		return "RoleSearch"; //$NON-NLS-1$
	}

	DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return new RoleSearch().lookup(dn);
	}

	/**
	 * Only args[0] is read here, as the filter; the search covers roles only.
	 */
	SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return new RoleSearch().searchByFilter(context, arg(args, 0), params);
	}
}
