package com.ibm.itim.apps.ejb.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Collection;

/**
 * The search authority: a stateful session that runs one search for the signed-in user (what the
 * user may see of it, by the user's access rights) and hands its results out page by page,
 * re-sorted or reversed on request, until the session is removed.
 */
public class SearchAuthorityBean extends SessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";

	private SearchStrategy strategy;
	/**
	 * Holds the request last given to search or setSearchResults; it stays null until one of them
	 * runs.
	 */
	private SearchRequest request;

	public void ejbCreate() {
		// Every session pages through an EnumeratedSearch, which ejbRemove closes.
		strategy = new EnumeratedSearch();
	}

	private static DistinguishedName user(AuthenticationObject authObj) throws ApplicationException {
		try {
			// Gives the caller's DN. Every method runs this first, so each call is checked, not
			// just the first one.
			return new PlatformSigner().verify(authObj);
		} catch (ApplicationException e) {
			// An ApplicationException from verify passes through as is; any other failure becomes
			// a NOT_ALLOWED refusal.
			throw e;
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/** Runs the search; gives its first page. */
	public Collection search(AuthenticationObject authObj, SearchRequest searchRequest) throws ApplicationException {
		DistinguishedName userDN = user(authObj);
		strategy.search(userDN, searchRequest);
		// Set only after the search succeeds, so a failed search leaves the previous request in
		// place.
		request = searchRequest;
		// Page numbers start at 1.
		return strategy.getPage(userDN, Integer.valueOf(1));
	}

	/** Takes the given entities as the results, to be paged as a search's. */
	public void setSearchResults(AuthenticationObject authObj, Collection entities, SearchRequest searchRequest)
			throws ApplicationException {
		strategy.setSearchResults(user(authObj), entities, searchRequest);
		request = searchRequest;
	}

	public Integer getPageCount(AuthenticationObject authObj) throws ApplicationException {
		return strategy.getPageCount(user(authObj));
	}

	public Integer getPageCount(AuthenticationObject authObj, Integer lookAheadLimit) throws ApplicationException {
		return strategy.getPageCount(user(authObj), lookAheadLimit);
	}

	public Collection getPage(AuthenticationObject authObj, Integer pageNo) throws ApplicationException {
		return strategy.getPage(user(authObj), pageNo);
	}

	public void reSort(AuthenticationObject authObj, String attribute, Integer order) throws ApplicationException {
		strategy.reSort(user(authObj), attribute, order);
	}

	public void reverseSearchResults(AuthenticationObject authObj) throws ApplicationException {
		strategy.reverseSearchResults(user(authObj));
	}

	public Collection getAll(AuthenticationObject authObj) throws ApplicationException {
		return strategy.getAll(user(authObj));
	}

	public SearchRequest getSearchRequest(AuthenticationObject authObj) throws ApplicationException {
		// Called only for the check: a token that fails gets no request back.
		user(authObj);
		return request;
	}

	/** Answers, so a client can tell the session is alive. */
	public void dummyTest() {
	}

	public void ejbActivate() {
		// The strategy restores its own state when the container activates the session, and saves
		// it in ejbPassivate.
		strategy.activate();
	}

	public void ejbPassivate() {
		strategy.passivate();
	}

	public void ejbRemove() {
		// Frees what the strategy holds when the session is removed.
		strategy.close();
	}
}
