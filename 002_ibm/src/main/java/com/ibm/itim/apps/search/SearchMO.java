package com.ibm.itim.apps.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.dataservices.model.SearchParameters;

import java.rmi.RemoteException;
import java.util.Arrays;

import javax.security.auth.Subject;

/**
 * A search of directory objects of a category (and object profile) matching a filter under a
 * context, as the logged-in user of the subject may see them; {@link #execute()} runs it on the
 * server and hands back the results.
 */
public class SearchMO implements ManagedObject {
	public static final String ONELEVEL_SCOPE = "onelevel";

	private final PlatformContext platform;
	private final Subject subject;
	/**
	 * A request exists from the start, so the setters never meet null.
	 */
	private SearchRequest request = new SearchRequest();

	public SearchMO(PlatformContext platform, Subject subject) {
		this.platform = platform;
		this.subject = subject;
	}

	/** Takes over the search the request describes. */
	public void mapToSearchMO(SearchRequest request) {
		// The request is held, not copied: setters called afterwards write into the caller's
		// request, and settings made before this call are dropped.
		this.request = request;
	}

	public void setCategory(String category) throws ApplicationException {
		request.setCategory(category);
	}

	public void setProfileName(String profileName) {
		request.setObjectProfileName(profileName);
	}

	public void setFilter(String filter) throws ApplicationException, RemoteException {
		request.setFilter(filter);
	}

	public void setContext(CompoundDN context) {
		request.setLogicalContext(context);
	}

	/** {@link #ONELEVEL_SCOPE} for the direct members of the context only; anything else searches the subtree. */
	public void setScope(String scope) {
		// Only the exact string "onelevel", case included, picks one-level scope; null or any
		// other value gives subtree.
		parameters().setScope(ONELEVEL_SCOPE.equals(scope) ? SearchParameters.ONELEVEL_SCOPE
				: SearchParameters.SUBTREE_SCOPE);
	}

	/** The attributes the results carry. */
	public void setAttributes(String[] attributes) throws ApplicationException {
		// Arrays.asList gives a fixed-size view backed by the array, so a null array throws
		// NullPointerException.
		parameters().setAttributes(Arrays.asList(attributes));
	}

	public void setPageSize(int pageSize) {
		request.setPageSize(pageSize);
	}

	public void setSortAttribute(String attribute) throws ApplicationException {
		request.setSortAttribute(attribute);
	}

	public String getSortAttribute() {
		return request.getSortAttribute();
	}

	public int getSortOrder() {
		return request.getSortOrder();
	}

	/**
	 * The search parameters are made on first use, so a request that lacks them still takes scope
	 * and attributes.
	 */
	private SearchParameters parameters() {
		SearchParameters params = request.getSearchParameters();
		if (params == null) {
			params = new SearchParameters();
			request.setSearchParameters(params);
		}
		return params;
	}

	/** Runs the search into new results. */
	public SearchResultsMO execute() throws ApplicationException, RemoteException {
		// Creating the results creates their server-side bean, and the caller should close them
		// when done.
		SearchResultsMO results = new SearchResultsMO(platform, subject);
		execute(results);
		return results;
	}

	/** Runs the search into the given results, replacing what they held. */
	public void execute(SearchResultsMO results) throws ApplicationException, RemoteException {
		results.search(request);
	}
}
