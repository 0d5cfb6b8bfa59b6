/*
 * Gives the common search-results code its string keys, each beginning with "search.results.", and
 * the path of the results page. As compile-time constants, these values are copied into each class
 * that reads them.
 */
package com.ibm.itim.ui.constants;

/**
 * Some constants that are used in the common search code.
 */
public interface SearchResultsConstants
{
	// constants used in ITIM code
	public final static String SEARCH_RESULTS_PROFILE = "search.results.profile";

	public final static String SEARCH_RESULTS_TABLE = "search.results.table";

	public final static String SEARCH_RESULTS_TABLE_MODEL = "search.results.table.model";

	public final static String SEARCH_RESULTS_BUTTON_OK = "search.results.button.ok";

	public final static String SEARCH_RESULTS_BUTTON_CANCEL = "search.results.button.cancel";

	public final static String SEARCH_RESULTS_LISTENER_OK = "search.results.listener.ok";

	public final static String SEARCH_RESULTS_LISTENER_CANCEL = "search.results.listener.cancel";

	public final static String SEARCH_RESULTS_DESCRIPTION_SCOPE_ID = "search.results.description.scope.id";

	/**
	 * The shared page sits under /jsp/common/, not under the /jsp/service/ paths used in
	 * ServiceConstants.
	 */
	public final static String SEARCH_RESULTS_URL = "/jsp/common/search_results.jsp";

}
