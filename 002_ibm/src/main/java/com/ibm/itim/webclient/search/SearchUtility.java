package com.ibm.itim.webclient.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchAuthorityHome;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.SessionBinder;
import com.ibm.itim.webclient.util.UserAuthHelper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import java.util.Collection;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The search results a web client list pages through: kept in the session ("searchResultsMO"),
 * the page a request asks for ("pageNo"), the page links, and running the list's search again.
 */
public class SearchUtility {
	/**
	 * There is one key per session, so binding new results replaces the search kept before.
	 */
	public static final String SEARCH_RESULTS = "searchResultsMO";
	public static final String PAGE_NO = "pageNo";
	public static final String CATEGORY = "category";
	/** enRole property: the rows of a list page (default 50). */
	public static final String PAGE_SIZE_PROPERTY = "enrole.ui.pageSize";
	/** How many pages ahead the page count looks. */
	public static final int LOOK_AHEAD = 10;

	private SearchUtility() {
	}

	/**
	 * Creates the session when there is none, so the results always have a place to go.
	 */
	public static void bindToSession(HttpServletRequest req, SearchResultsMO results) throws ApplicationException {
		SessionBinder.setAttribute(req.getSession(true), SEARCH_RESULTS, results);
	}

	public static SearchResultsMO getSearchMO(HttpServletRequest req) {
		// getSession(false): asking for results never creates a session. The result is null when
		// there is no session or no search has been kept.
		HttpSession session = req.getSession(false);
		return session == null ? null : (SearchResultsMO) session.getAttribute(SEARCH_RESULTS);
	}

	/** The category searched: the request's "category", else the one kept in the session, else "". */
	public static String getSearchCategory(HttpServletRequest req) {
		String category = req.getParameter(CATEGORY);
		// A non-empty parameter is remembered in the session, so later requests without it keep
		// the same category. An empty parameter counts as absent.
		HttpSession session = req.getSession(true);
		if (category != null && category.length() > 0) {
			session.setAttribute(CATEGORY, category);
			return category;
		}
		category = (String) session.getAttribute(CATEGORY);
		return category == null ? "" : category;
	}

	/** The page asked for (parameter or attribute "pageNo"); 0 when none: a new search. */
	public static int getRequestedPageNo(HttpServletRequest req) {
		// The request attribute is read only when the parameter is absent.
		Object page = req.getParameter(PAGE_NO);
		if (page == null)
			page = req.getAttribute(PAGE_NO);
		try {
			// Blanks are trimmed (" 3 " gives 3), and text that is not a number gives 0. A
			// negative number such as "-2" is returned as it is.
			return page == null ? 0 : Integer.parseInt(page.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int getPageSize() {
		try {
			String size = PropertiesManager.gInstance().getProperty("enrole", PAGE_SIZE_PROPERTY);
			// Zero, a negative or non-numeric value, a missing property, or a failing lookup all
			// give 50.
			if (size != null && Integer.parseInt(size.trim()) > 0)
				return Integer.parseInt(size.trim());
		} catch (Exception e) {
			// default
		}
		return 50;
	}

	/** The pages of the results kept (0 when none, or when they cannot be counted: the failure is logged). */
	public static int getPageCount(HttpServletRequest req) {
		SearchResultsMO results = getSearchMO(req);
		try {
			return results == null ? 0 : results.getPageCount(LOOK_AHEAD);
		} catch (Exception e) {
			SystemLog.getInstance().logError(SearchUtility.class.getName(), "getPageCount", e.getMessage());
			return 0;
		}
	}

	/** The page links of a list: {@code <pageLinks><pageLink href="url?pageNo=n" current="true">n</pageLink>...}. */
	public static String getPageLinks(HttpServletRequest req, int pageCount, String url) {
		// At least 1, so a new search (page 0) marks page 1 as current.
		int current = Math.max(1, getRequestedPageNo(req));
		Tag links = new Tag("pageLinks");
		StringBuffer sb = new StringBuffer(links.open());
		// The separator is written as "&amp;" because the link goes into the XML page. For
		// example, "list?x=1" gives "list?x=1&amp;pageNo=2".
		String sep = url.indexOf('?') >= 0 ? "&amp;" : "?";
		// A pageCount of 0 gives an empty pageLinks element.
		for (int i = 1; i <= pageCount; i++) {
			Tag link = new Tag("pageLink", String.valueOf(i));
			link.addAttribute("href", url + sep + PAGE_NO + "=" + i);
			if (i == current)
				link.addAttribute("current", "true");
			sb.append(link.toString());
		}
		return sb.append(links.close()).toString();
	}

	/** The search authority bean of the session's search. */
	public static SearchAuthority getSearchAuthority(HttpServletRequest req)
			throws CreateException, NamingException, RemoteException {
		// Each call creates a new bean for the caller.
		return ((SearchAuthorityHome) EJBFactory.getHome("enroleejb.SearchAuthorityHome", SearchAuthorityHome.class))
				.create();
	}

	/** Runs the search the request describes again, keeps its results and gives their first page. */
	public static Collection reRunSearch(HttpServletRequest req) throws ApplicationException {
		Subject subject = (Subject) req.getSession(true).getAttribute(UserAuthHelper.SUBJECT);
		try {
			SearchMO search = new SearchMO(ITIMPlatformContext.getInstance(), subject);
			search.mapToSearchMO(new SearchRequestFactory().create(req));
			SearchResultsMO results = search.execute();
			// The results are kept before the first page is read, so they replace the earlier
			// search even if reading the page fails.
			bindToSession(req, results);
			return results.getPage(1);
		} catch (RemoteException e) {
			throw new ApplicationException(e.getMessage(), e);
		}
	}
}
