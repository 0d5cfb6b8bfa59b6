/*
 * Binds the AccountSearch script object to account lookups and filtered searches under the
 * script's implicit context.
 */
package com.ibm.itim.fesiextensions;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.AccountSearch;

/**
 * Gives scripts AccountSearch: lookup(dn) and searchByFilter(profileName, filter[, scope]) for
 * accounts.
 */
public class AccountModelExtension extends DirectoryModelExtension {

	String getSearchName() {
		return "AccountSearch"; //$NON-NLS-1$
	}

	int getScopeIndex() {
		// Scope comes third because searchByFilter takes profileName and filter first.
		return 2;
	}

	DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		// A new AccountSearch is made for every call.
		return new AccountSearch().lookup(dn);
	}

	SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		// Profile name is argument 0 and filter argument 1; a missing one is passed as null.
		return new AccountSearch().searchByFilter(context, arg(args, 0), arg(args, 1), params);
	}
}
