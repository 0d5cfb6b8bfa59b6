package com.ibm.itim.authorization;

import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.result.CollectionSearchResults;

/**
 * Search results cut down to the entries the user may search: those the user's ACIs (through
 * the ACI cache) grant the search operation on, in the order and sorting of the results given.
 */
public class CheckedSearchResults extends CollectionSearchResults {
	public static final String SEARCH_OPERATION = "search";

	public CheckedSearchResults(SearchResults results, ACICache cache) throws SearchResultsException {
		// The results are read out whole and filtered before they are closed, so the entries kept
		// no longer depend on them.
		super(cache.retainAccessible(results.toCollection(), searchPermission()), results.isSorted(), true);
		results.close();
	}

	/**
	 * A grant of the search class right: an entry stays only when the ACIs give the user this.
	 */
	private static Permission searchPermission() {
		Permission permission = new Permission();
		permission.setAction("grant");
		permission.addClassRight(SEARCH_OPERATION);
		return permission;
	}
}
