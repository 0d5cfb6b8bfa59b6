/*
 * Supplies the organization pieces for its DirectoryModelExtension base: the script name
 * OrganizationSearch, lookup of a DN and a filter search. A lookup goes through
 * OrganizationalContainerSearch, while a search runs the same filter against two kinds of entry
 * and joins the results.
 */
package com.ibm.itim.fesiextensions;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerSearch;
import com.ibm.itim.dataservices.model.domain.OrganizationSearch;
import com.ibm.itim.dataservices.result.CompositeSearchResults;

/**
 * Gives scripts OrganizationSearch: lookup(dn) and searchByFilter(filter[, scope]) for organizations and their containers.
 */
public class OrganizationModelExtension extends DirectoryModelExtension {

	String getSearchName() {
		return "OrganizationSearch"; //$NON-NLS-1$
	}

	DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return new OrganizationalContainerSearch().lookup(dn);
	}

	SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Both result sets go into one composite, organizations first and then containers, so a
		// filter that matches both kinds returns entries of each. Both searches get the same
		// context, first script argument as filter and search parameters.
		CompositeSearchResults results = new CompositeSearchResults();
		results.append(new OrganizationSearch().searchByFilter(context, arg(args, 0), params));
		results.append(new OrganizationalContainerSearch().searchByFilter(context, arg(args, 0), params));
		return results;
	}
}
