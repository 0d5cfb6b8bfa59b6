/*
 * Runs one service search in the constructor, then walks its results, and next returns each
 * entry's distinguished name. Subclasses choose the context, the profile and the scope. Callers
 * loop with hasNext and next, then call close to close the search results. Search failures, at the
 * start or while walking, come out as unchecked ITIMRuntimeException.
 */
package com.ibm.itim.adhocreport.util.policysynchronization;

import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.domain.ServiceSearch;
import com.ibm.itim.exception.ITIMRuntimeException;
import com.ibm.itim.partition.IPartitionDataProvider;

/** Hands out, one at a time, the DNs of the services a search in the context finds. */
abstract class ServiceDNIterator implements IPartitionDataProvider {
	private final SearchResults results;
	private final SearchResultsIterator iterator;

	/** @param profileName the service profile, or null for services of every profile */
	ServiceDNIterator(CompoundDN searchContext, String profileName, int scope) {
		SearchParameters params = new SearchParameters();
		params.setScope(scope);
		try {
			ServiceSearch search = new ServiceSearch();
			// With no profile the search covers services of any profile. In both cases the filter
			// matches every entry.
			results = profileName == null ? search.searchByFilter(searchContext, "(objectclass=*)", params)
					: search.searchByFilter(searchContext, profileName, "(objectclass=*)", params);
			iterator = results.iterator();
		} catch (Exception e) {
			throw new ITIMRuntimeException(e.getMessage(), e);
		}
	}

	public boolean hasNext() {
		try {
			return iterator.hasNext();
		} catch (PartialResultsException e) {
			throw new ITIMRuntimeException(e.getMessage(), e);
		}
	}

	public Object next() {
		try {
			// Each result is cast to DirectoryObjectEntity, and only its DN is handed out.
			return ((DirectoryObjectEntity) iterator.next()).getDistinguishedName();
		} catch (PartialResultsException e) {
			throw new ITIMRuntimeException(e.getMessage(), e);
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public void close() {
		results.close();
	}
}
