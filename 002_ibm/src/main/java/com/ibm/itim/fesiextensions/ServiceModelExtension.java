/*
 * Supplies the service pieces for its DirectoryModelExtension base. Scripts reach it as
 * ServiceSearch, a DN lookup goes through ServiceSearch.lookup, and a search passes the context,
 * the first script argument as filter and the search parameters to ServiceSearch.searchByFilter.
 */
package com.ibm.itim.fesiextensions;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;

/**
 * Gives scripts ServiceSearch: lookup(dn) and searchByFilter(filter[, scope]) for services.
 */
public class ServiceModelExtension extends DirectoryModelExtension {

	String getSearchName() {
		return "ServiceSearch"; //$NON-NLS-1$
	}

	DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return new ServiceSearch().lookup(dn);
	}

	/**
	 * Only args[0] is read here, as the filter; the search covers services only.
	 */
	SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return new ServiceSearch().searchByFilter(context, arg(args, 0), params);
	}
}
