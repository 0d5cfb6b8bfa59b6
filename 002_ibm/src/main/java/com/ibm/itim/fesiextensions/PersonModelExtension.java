/*
 * Supplies the person pieces for its DirectoryModelExtension base: the script name PersonSearch,
 * DN lookup and a filter search through PersonSearch. byProfile returns a variant whose search
 * reads two leading script arguments instead of one.
 */
package com.ibm.itim.fesiextensions;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.domain.PersonSearch;

/**
 * Gives scripts PersonSearch: lookup(dn) and searchByFilter(filter[, scope]) for people; new
 * PersonSearch() (as adoption rules make it) gives one whose searchByFilter takes the profile name
 * first: searchByFilter(profileName, filter[, scope]).
 */
public class PersonModelExtension extends DirectoryModelExtension {

	String getSearchName() {
		return "PersonSearch"; //$NON-NLS-1$
	}

	DirectoryObjectEntity lookup(DistinguishedName dn) throws ModelCommunicationException, ObjectNotFoundException {
		return new PersonSearch().lookup(dn);
	}

	SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
			throws ModelCommunicationException, ObjectNotFoundException {
		return new PersonSearch().searchByFilter(context, arg(args, 0), params);
	}

	/**
	 * The anonymous subclass keeps the name and lookup but reports scope index 2 and passes the
	 * first argument as profile name and the second as filter. For example,
	 * searchByFilter(profile, filter, scope) puts the profile at args[0], the filter at args[1]
	 * and the scope at args[2].
	 */
	DirectoryModelExtension byProfile() {
		return new PersonModelExtension() {
			int getScopeIndex() {
				return 2;
			}

			SearchResults search(CompoundDN context, Object[] args, SearchParameters params)
					throws ModelCommunicationException, ObjectNotFoundException {
				return new PersonSearch().searchByFilter(context, arg(args, 0), arg(args, 1), params);
			}
		};
	}
}
