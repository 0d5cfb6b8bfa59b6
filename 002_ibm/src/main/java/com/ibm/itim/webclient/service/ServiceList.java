package com.ibm.itim.webclient.service;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.dataservices.model.domain.HostedService;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.webclient.search.SearchRequestFactory;
import com.ibm.itim.webclient.search.SearchUtility;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.MultiSelectUtility;
import com.ibm.itim.webclient.util.UIContext;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This code is used to call search to get the results back.
 */
public class ServiceList {

	public HttpServletRequest req = null;

	public UserAuthInfo userAuthInfo = null;

	public int pageNo = 0;

	private PDLogger traceLogger = JLogUtil.getTraceLogger(this);

	public ServiceList(HttpServletRequest request, UserAuthInfo userAuthInfo) {
		this.req = request;
		this.userAuthInfo = userAuthInfo;
	}

	/**
	 * This method gets the collection of services that match the search filter.
	 * This method performs a re run if necessary.
	 * 
	 * @return A Collection of search results
	 */
	public Collection getServices(String org_dn, String bu_dn)
			throws ServletException {

		String methodName = "getServices";

		SystemLog log = SystemLog.getInstance();
		// Passing false means no new session is created here.
		HttpSession session = req.getSession(false);
		Collection collection = new Vector();
		Subject subject = null;
		SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);

		try {

			PlatformContext platform = ITIMPlatformContext.getInstance();
			subject = (Subject) session.getAttribute("subject");

			// get the page requested

			int pageNo = SearchUtility.getRequestedPageNo(req);

			// A page number below 1 means a fresh search is built or reused; any other page is
			// read from the results already held for this request.
			if (pageNo < 1) {
				MultiSelectUtility.removeFromSession(req, "delete");
				// build the searchRequest and searchMO object
				String context = UIContext.getUIContext(req);
				if (context != null && context.equals("search")) {
					// If we got here from the Main Search Screen, we don't
					// want to
					// do a re run of the search; we just want to take the
					// search results
					// and display them.
					String screen = String.valueOf(req
							.getAttribute("redirectedFromSearchScreen"));
					// Results are shown as they are only when the main search screen redirected
					// here and results already exist; otherwise the stored search is run again.
					if (resultsMO != null && screen.equals("true")) {
						traceText(methodName,
								"Redirected from main search.");
						collection = resultsMO.getPage(1);
					} else
						collection = SearchUtility.reRunSearch(req);
					// Cleared so a later call in the same request runs the search again instead of
					// reusing these results.
					req.removeAttribute("redirectedFromSearchScreen");
				} else {
					// this is a representation of the search filter object
					req.setAttribute("category", "Service");
					// These attributes are the filter that SearchRequestFactory.create reads from
					// the request, so they must be set before it is called.
					req.setAttribute("profileName", "");
					req.setAttribute("attribute", "erservicename");
					req.setAttribute("firstSortBy", "erservicename");
					req.setAttribute("orgSubTreeSearch", "false");
					req.setAttribute("scope", "true");
					SearchRequestFactory sReqFac = new SearchRequestFactory();
					SearchRequest sReq = sReqFac.create(req);
					SearchMO searchMO = new SearchMO(platform, subject);
					if (searchMO != null && sReq != null) {
						searchMO.mapToSearchMO(sReq);
						searchMO.setAttributes(RETURN_ATTRS);
						// Request and search object are kept in the session so later paging and
						// re-runs can use them.
						session.setAttribute("searchRequest", sReq);
						session.setAttribute("searchMO", searchMO);
						if (resultsMO != null) {
							try {
								searchMO.execute(resultsMO);
							} catch (RemoteException re) {
								// If filling the existing results object fails remotely, a new
								// results object is executed instead, so a stale remote handle
								// doesn't end the listing.
								resultsMO = searchMO.execute();
							}
						} else
							resultsMO = searchMO.execute();
						String statusKey = resultsMO.getSearchResultsStatus()
								.getStatusKey();
						if (statusKey != null)
							req.setAttribute("message", statusKey);
						// Results are bound to the session before the first page is taken, so
						// later page requests read from the same set.
						SearchUtility.bindToSession(req, resultsMO);
						if (resultsMO != null)
							collection = resultsMO.getPage(1);
					}
				}
			} else
				collection = resultsMO.getPage(pageNo);

			// Callers always get a collection, empty when the search returned no page.
			if (collection == null)
				// avoids NPE line
				collection = new Vector();

		} catch (RemoteException ex) {
			// Remote and application errors are logged and rethrown as ServletException with only
			// the message.
			log.logFatal(this, ex.getMessage(), ex);
			throw new ServletException(ex.getMessage());
		} catch (ApplicationException ex) {
			log.logFatal(this, ex.getMessage(), ex);
			throw new ServletException(ex.getMessage());
		}

		return collection;
	}

	public String getPageLinks(HttpServletRequest req, String url)
			throws ServletException {
		String pagelinks = null;
		int pageCount = 0;
		try {
			pageCount = SearchUtility.getPageCount(req);
			pagelinks = SearchUtility.getPageLinks(req, pageCount, url);
		} catch (Exception ex) {
			SystemLog.getInstance().logFatal(this, ex.getMessage(), ex);
			throw new ServletException(ex.getMessage());
		}

		return pagelinks;
	}

	// ITIM Service profile attribute names used by the search
	private static final String[] RETURN_ATTRS = new String[] {
			"erservicename", HostedService.HOSTED_ATTR_SERVICE_PROFILE };

	private void traceText(String methodName, String debugText) {
		// Checking the level first skips the trace call when DEBUG_MAX output is off.
		if (traceLogger.isLoggable(Level.DEBUG_MAX)) {
			traceLogger.text(Level.DEBUG_MAX, this, methodName, debugText);
		}
	}

}
