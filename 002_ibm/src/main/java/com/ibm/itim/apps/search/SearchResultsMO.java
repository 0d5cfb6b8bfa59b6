package com.ibm.itim.apps.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchAuthorityHome;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.util.EJBFactory;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * The results of a search, kept on the server by a SearchAuthority session bean of their own and
 * read a page at a time; {@link #close()} lets the bean go.
 */
public class SearchResultsMO implements ManagedObject {
	private static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";
	private static final String COMMUNICATION_ERROR = "com.ibm.itim.apps.COMMUNICATION_ERROR";

	private final Subject subject;
	/**
	 * One bean per results object, created in the constructor. Every read goes to it, so the
	 * results stay on the server until close().
	 */
	private final SearchAuthority searchAuthority;

	public SearchResultsMO(PlatformContext platform, Subject subject) throws ApplicationException {
		this.subject = subject;
		try {
			// Naming and creation failures become SESSION_BEAN_CREATION_ERROR and a remote failure
			// becomes COMMUNICATION_ERROR, each keeping the cause.
			searchAuthority = ((SearchAuthorityHome) EJBFactory.getHome("enroleejb.SearchAuthorityHome",
					SearchAuthorityHome.class)).create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (RemoteException e) {
			throw new ApplicationException(COMMUNICATION_ERROR, e);
		}
	}

	/** Runs the search; its results replace those held so far. */
	void search(SearchRequest request) throws ApplicationException, RemoteException {
		// Package-private; SearchMO.execute calls it.
		searchAuthority.search(authObj(), request);
	}

	/** Holds the given objects as the results (e.g. objects read otherwise, to be paged). */
	public void setSearchResults(Collection results) throws ApplicationException, RemoteException {
		// A new request with a new status is sent along with the results, carrying no settings of
		// an earlier search.
		SearchRequest request = new SearchRequest();
		request.setSearchResultsStatus(new SearchResultsStatus());
		searchAuthority.setSearchResults(authObj(), results, request);
	}

	/** The page of that number (from 1). */
	public Collection getPage(int pageNo) throws ApplicationException, RemoteException {
		// Boxed because the bean takes an Integer; no range check is made here.
		return searchAuthority.getPage(authObj(), Integer.valueOf(pageNo));
	}

	/** The number of pages, counting at most lookAheadLimit pages ahead. */
	public int getPageCount(int lookAheadLimit) throws ApplicationException, RemoteException {
		Integer count = searchAuthority.getPageCount(authObj(), Integer.valueOf(lookAheadLimit));
		// A null count from the bean reads as 0 pages.
		return count == null ? 0 : count.intValue();
	}

	/** All results. */
	public Collection getResults() throws ApplicationException, RemoteException {
		return searchAuthority.getAll(authObj());
	}

	/** Sorts the results on the attribute, in the order (SearchMO's sort order). */
	public void sortResults(String attribute, int order) throws ApplicationException, RemoteException {
		searchAuthority.reSort(authObj(), attribute, Integer.valueOf(order));
	}

	/** Whether the search found all matches or stopped at a limit. */
	public SearchResultsStatus getSearchResultsStatus() throws ApplicationException, RemoteException {
		SearchRequest request = searchAuthority.getSearchRequest(authObj());
		// Null when the bean holds no request.
		return request == null ? null : request.getSearchResultsStatus();
	}

	/** Lets the bean that holds the results go. */
	public void close() {
		// Remove failures are swallowed so close never throws. After a remove the bean takes no
		// further calls.
		try {
			searchAuthority.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}

	/**
	 * Extracted on every call, so each bean call carries the subject's current authentication
	 * object.
	 */
	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
}
