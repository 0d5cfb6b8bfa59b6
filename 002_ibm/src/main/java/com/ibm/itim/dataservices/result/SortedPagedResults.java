/*
 * Runs a server-sorted LDAP search lazily and walks its results once. The iterator's hasNext
 * drains the current enumeration and then calls fetchPage. fetchPage runs the first search or,
 * when paging is enabled and supported, asks for the next page with the cookie from the previous
 * response. Any failure sets the shared status to PARTIAL or SIZE_LIMIT_EXCEEDED, after which
 * hasNext answers false. The context is closed as soon as a fetch finds nothing or fails.
 */
package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.ldap.LDAPServerException;
import com.ibm.itim.dataservices.ldap.LdapConfig;
import com.ibm.itim.dataservices.ldap.LdapRootDSE;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.util.SearchControlFactory;
import com.ibm.itim.logging.SystemLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.LimitExceededException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.SortControl;

/**
 * Search results sorted by the server (server side sort control on the sort attribute of the
 * parameters), fetched page by page with the paged-results control where paging is enabled and
 * supported. The results are walked once; they answer the raw SearchResult objects, and the
 * context is closed at their end.
 */
public class SortedPagedResults implements SearchResults {
	private final SystemLog log = SystemLog.getInstance();
	private final String name;
	private final String filter;
	private final SearchParameters params;
	private LdapContext context;
	/** Read once: reading it again between pages would lose the page cookie of the last answer. */
	private final LdapRootDSE rootDSE;
	private NamingEnumeration namingEnum;
	private int page = 0;
	private boolean closed = false;
	private final SearchResultsStatus status = new SearchResultsStatus(SearchResultsStatus.OK, null);

	public SortedPagedResults(String name, SearchParameters params, String filter, LdapContext context) {
		this.name = name;
		this.params = params;
		this.filter = filter;
		this.context = context;
		this.rootDSE = new LdapRootDSE(context);
	}

	/**
	 * Null when the last response carried no paged-results control, for example when the search
	 * ran without paging.
	 */
	private byte[] getPageCookie() throws NamingException {
		Control[] controls = context.getResponseControls();
		if (controls != null)
			for (int i = 0; i < controls.length; i++)
				if (controls[i] instanceof PagedResultsResponseControl)
					return ((PagedResultsResponseControl) controls[i]).getCookie();
		return null;
	}

	/** Runs the first search, or the next page; true when it found an entry. */
	private boolean fetchPage() throws PartialResultsException {
		if (closed || context == null)
			return false;
		boolean success = false;
		try {
			// The first search has no cookie; each later one needs the cookie from the response to
			// the search just drained.
			byte[] cookie = page == 0 ? null : getPageCookie();
			boolean paging = LdapConfig.isPagedSearchEnabled() && rootDSE.supportsPagedSearch();
			int pageSize = LdapConfig.getPagedSearchPageSize();
			SearchControls cons = SearchControlFactory.create(params, params.getScope());
			// Marked critical, so a server that cannot sort must fail the search rather than
			// return unsorted entries.
			Control sort = new SortControl(params.getSortAttribute(), Control.CRITICAL);
			if (page == 0) {
				context.setRequestControls(paging
						? new Control[] { sort, new PagedResultsControl(pageSize, Control.CRITICAL) }
						: new Control[] { sort });
			} else {
				// Without paging there is only the first search, and an empty or missing cookie
				// means the server has no more pages. Returning here leaves success false, so the
				// finally block closes the results.
				if (!paging || cookie == null || cookie.length == 0)
					return false;
				context.setRequestControls(new Control[] { sort,
						new PagedResultsControl(pageSize, cookie, Control.CRITICAL) });
			}
			namingEnum = context.search(name, filter, cons);
			page++;
			// A page that comes back empty counts as the end of the results.
			success = namingEnum.hasMore();
		} catch (LDAPServerException | NamingException | IOException e) {
			log.logError(this, "fetchPage failed", e);
			PartialResultsException exception = new PartialResultsException(
					"com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
			status.setException(exception);
			status.setStatusCode(SearchResultsStatus.PARTIAL);
			throw exception;
		} finally {
			// Runs on every return and exception path, so a failed or empty fetch always releases
			// the context.
			if (!success)
				close();
		}
		return success;
	}

	public void clear() {
		close();
	}

	public void close() {
		if (!closed) {
			try {
				if (namingEnum != null)
					namingEnum.close();
				if (context != null)
					context.close();
			} catch (NamingException e) {
				log.logError(this, "Error in close()", e);
			}
		}
		// The fields are cleared even when already closed, so a second close does nothing more.
		namingEnum = null;
		context = null;
		closed = true;
	}

	public boolean isEmpty() throws PartialResultsException {
		// Can run the first search; the entries it fetches stay in the enumeration and are
		// returned by the next iteration.
		return !iterator().hasNext();
	}

	public boolean isSorted() {
		return true;
	}

	public boolean isClosed() {
		return closed;
	}

	public SearchResultsIterator iterator() {
		return new SearchResultsIterator() {
			public boolean hasNext() throws PartialResultsException {
				// Once a fetch has failed, the results end instead of retrying.
				if (status.getStatusCode() != SearchResultsStatus.OK)
					return false;
				try {
					return (namingEnum != null && namingEnum.hasMore()) || fetchPage();
				} catch (LimitExceededException e) {
					status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
					status.setException(new PartialResultsException(
							"com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED", e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED", e);
				} catch (NamingException e) {
					status.setStatusCode(SearchResultsStatus.PARTIAL);
					status.setException(new PartialResultsException(
							"com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e));
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
				}
			}

			public Object next() throws PartialResultsException {
				// Answers null past the end rather than throwing.
				if (!hasNext())
					return null;
				try {
					return namingEnum.next();
				} catch (NamingException e) {
					status.setStatusCode(SearchResultsStatus.PARTIAL);
					throw new PartialResultsException("com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e);
				}
			}

			public void remove() {
			}
		};
	}

	/** Not known before the end: -1. */
	public int size() {
		return -1;
	}

	public int size(SearchResultsStatus status) {
		return -1;
	}

	public Collection toCollection() throws PartialResultsException {
		Collection result = new ArrayList();
		// Walks from the current position of the shared enumeration, so entries already taken by
		// an iterator are not included.
		for (SearchResultsIterator it = iterator(); it.hasNext();)
			result.add(it.next());
		return result;
	}

	public Collection toCollection(SearchResultsStatus status) {
		Collection result = new ArrayList();
		try {
			for (SearchResultsIterator it = iterator(); it.hasNext();)
				result.add(it.next());
		} catch (PartialResultsException e) {
			status.setException(e);
			status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
		}
		return result;
	}

	public SearchResultsStatus getStatus() {
		return status;
	}
}
