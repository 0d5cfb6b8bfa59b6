package com.ibm.itim.webclient.util;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.organization.SearchConstraints;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.I18NMessage;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** 
 * A Servlet used to render search results and other list type pages.
 *
 * Responsible for rendering search results, activity history list, inventory
 * list, and other list type pages.
 */
public class ListRenderingServlet extends BaseServlet {

	protected static final String STATUS = "status";

	protected static final String ACTIVE = "active";

	protected static final String INACTIVE = "inactive";

	protected static final String DELETE_PREFIX = "delete_";

	protected static final String SUSPEND_IMAGE = "buttonsuspend";
	protected static final String RESTORE_IMAGE = "buttonrestore";
	protected static final String DELETE_IMAGE = "buttondelete";
	protected static final String NEW_IMAGE = "buttonnew";


	protected static final String DATACOLS_VAL = "4";

	protected static final String NO_CACHE_XML = "no_cache_xml";

	protected static final String TRUE = "true";

	protected static final String ACTION_COLS_VAL = "1";

	protected static final String USE_THIS_LIST = "use_list";

	/**
	 * To identify redo search.
	 */
	public static final String REDO_SEARCH = "RedoSearch";
	private static final String SORT_TYPE = "sortType"; 

	/**
	 * To store sort by attribute.
	 */
	public static final String SORT_BY = "sortBy";

	private static final String ORDER = "sortOrder";

	/**
	 * To store first sort attribute of the search results
	 */
	public static final String FIRST_SORT_BY = "firstSortBy"; 

	/**
	 * To store second sort attribute of the search results
	 */
	public static final String OLD_SORT_BY = "oldSortBy"; 
	/**
	 * To store search constraints.
	 */
	public static final String SEARCH_CONSTRAINTS = "searchConstraints";
	protected static final String SORT_DESTINATION = "sortDestination";
	private static final String ASCENDING = "ascending";
	private static final String DESCENDING = "descending";
	private static final String PAGE_NUMBER = "pageNo";

	/**
	 * Service for rendering ListGenerators
	 *
	 * @param req the request for an action
	 * @param res the response from this servlet (web client UI)
	 * @exception ServletException
	 * @exception IOException
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		BaseServlet.setUTF8ContentType(res);
		// Passing false keeps an expired session from being silently replaced; a new empty session
		// would have no sort destination or search constraints.
		HttpSession session = req.getSession(false);
		if (session == null) {
			Locale locale = getLocale(req);
			I18NMessage i18NMessage = new I18NMessage(locale, "tmsMessages"); //$NON-NLS-1$
			String message = i18NMessage.getMessage("main.jsp.sessionTimeout"); //$NON-NLS-1$
			req.setAttribute("message", message); //$NON-NLS-1$
			// Falls back to the logon page with a timeout message instead of rendering a list.
			getServletContext().getRequestDispatcher("/logon").forward(req, res); //$NON-NLS-1$
			return;
		}
		// May be null if no list page stored it, in which case the forward below goes to "/null".
		String destination = (String) session.getAttribute(SORT_DESTINATION);
		UIContext.getUIContext(req);
		String oldSortBy = (String)session.getAttribute(OLD_SORT_BY); 
		// An empty or missing previous sort falls back to the first sort attribute, so the first
		// column click on a fresh list is compared against the initial sort.
		if(oldSortBy == null || oldSortBy.equals("")) //$NON-NLS-1$
		{
			oldSortBy = (String)session.getAttribute(FIRST_SORT_BY); 
		}
		String newSortBy = req.getParameter(SORT_BY);
		// Stored before comparing, so the next request compares against this click even when the
		// parameter is null.
		session.setAttribute(OLD_SORT_BY,newSortBy);
		SystemLog.getInstance().logDebug(this, "oldSortBy : "+oldSortBy); //$NON-NLS-1$
		SystemLog.getInstance().logDebug(this, "newSortBy : "+newSortBy); //$NON-NLS-1$
		
		SearchConstraints sc = (SearchConstraints) session.getAttribute(SEARCH_CONSTRAINTS);
		if(sc == null){
			sc = new SearchConstraints();
		}		
		// When either side is null, REDO_SEARCH is not set and the forward happens with the
		// existing constraints.
		if(oldSortBy!=null && newSortBy!=null){
		if(!oldSortBy.equals(newSortBy)){
			// getSortOrder returns -1 for a missing or unknown order, which leaves the current
			// order in the constraints untouched.
			int sortOrder = getSortOrder(req);
			if(sortOrder == SearchConstraints.ASCENDING_SORT 
					|| sortOrder == SearchConstraints.DESCENDING_SORT){
				sc.setSortOrder(sortOrder);
			}
			sc.setSortAttribute(newSortBy);
			// Written back because the constraints may have just been created above and would
			// otherwise be lost.
			session.setAttribute(SEARCH_CONSTRAINTS,sc);
			req.setAttribute(REDO_SEARCH,TRUE);
			/*set attribute to redo search*/
		}else if (oldSortBy.equals(newSortBy)){
			req.setAttribute(REDO_SEARCH,Boolean.toString(false));
		}
		}
		// A new sort always restarts paging at the first page.
		req.setAttribute(PAGE_NUMBER, "1"); //$NON-NLS-1$
		getServletContext().getRequestDispatcher("/" + destination).forward(req, res); //$NON-NLS-1$
		
	}

	/**
	 * A list shown afresh, sorted on its first attribute: the first column chosen to sort by is
	 * compared with that one, and no earlier sort is kept.
	 */
	protected void startSort(HttpServletRequest req, String firstSortBy) {
		HttpSession session = req.getSession(false);
		session.setAttribute(FIRST_SORT_BY, firstSortBy);
		session.removeAttribute(OLD_SORT_BY);
		session.removeAttribute(SEARCH_CONSTRAINTS);
	}

	/**
	 * The first page of the kept results sorted as {@link #service} asked: on the attribute and in
	 * the order of the search constraints after a new column ("RedoSearch" true), in the other
	 * order on the same column again (false); null when no sort was asked for.
	 */
	protected Collection getSortedPage(HttpServletRequest req, SearchResultsMO results)
			throws ApplicationException, RemoteException {
		String redo = (String) req.getAttribute(REDO_SEARCH);
		if (redo == null || results == null)
			return null;
		HttpSession session = req.getSession(false);
		SearchConstraints sc = (SearchConstraints) session.getAttribute(SEARCH_CONSTRAINTS);
		if (sc == null)
			sc = new SearchConstraints();
		if (sc.getSortAttribute() == null)
			sc.setSortAttribute(req.getParameter(SORT_BY));
		if (!TRUE.equals(redo))
			sc.setSortOrder(sc.getSortOrder() == SearchConstraints.DESCENDING_SORT ? SearchConstraints.ASCENDING_SORT
					: SearchConstraints.DESCENDING_SORT);
		session.setAttribute(SEARCH_CONSTRAINTS, sc);
		results.sortResults(sc.getSortAttribute(), sc.getSortOrder());
		return results.getPage(1);
	}
    
    //toHtml will add the search constraints to the list of
	//parameters and call the parent toHtml
    //
    /**
     * @param sourceXML
     * @param req
     * @param res
     * @exception ServletException
     */
    public void toHtml( String sourceXML, HttpServletRequest req, HttpServletResponse res ) 
        throws ServletException
    {
        // Delegates with an empty map so the sort parameters below can be added to it.
        toHtml( sourceXML, new HashMap(), req, res );
    }
    	
    /**
     * @param sourceXML
     * @param params
     * @param req
     * @param res
     * @exception ServletException
     */
    public void toHtml( String sourceXML, Map params, HttpServletRequest req, HttpServletResponse res ) 
    	throws ServletException
    {
    	// Assumes a live session; with no session this call throws before rendering.
    	HttpSession session = req.getSession(false);
    	SearchConstraints sc = (SearchConstraints)session.getAttribute(SEARCH_CONSTRAINTS);
    	// The caller's map is modified in place when given, so its sort entries are overwritten.
    	if ( params == null ) {
    		params = new HashMap();
    	}
    	if ( sc != null ) {
    		String sortBy = sc.getSortAttribute();
    		if ( sortBy != null ) {
    			params.put( SORT_BY, sortBy );
    		}
    		int  sortOrder = sc.getSortOrder();
    		// Any order other than descending, including the unset default, renders as ascending.
    		if( sortOrder == SearchConstraints.DESCENDING_SORT ) {
    			params.put( ORDER, DESCENDING );
    		}
    		else {
    			params.put( ORDER, ASCENDING );
    		}
    	}
    	toHtml(sourceXML, params, "enrole.xsl", req, res ); //$NON-NLS-1$
    }
    
	/**
	 * Extract the destination from a URL string.
	 * @param s the URL.
	 * @return destination
	 */
	public static String extractDestination(String s) {
		// For "/x/enrole/people?y=1" this gives "people?y=1", trimmed below to "people"; with no
		// "enrole" segment the result is empty.
		String result = extractAfter("enrole", s); //$NON-NLS-1$
		if (
				(result.indexOf('?')>-1)
		) {
			result = result.substring(0,result.indexOf('?'));
		}
		return result;
	}
	
	/**
	 * Extract the target contained in a string
	 * after a certain message.
	 * @param msg the message.
	 * @param s the original string.
	 * @return the target string.
	 */
	public static String extractAfter(String msg, String s) {
		String result = ""; //$NON-NLS-1$
		String prevToken = ""; //$NON-NLS-1$
		String currentToken = ""; //$NON-NLS-1$
		// Slash-separated tokens skip empty segments, so "a//enrole" still matches "enrole".
		for (StringTokenizer st = new StringTokenizer(s, "/");
				st.hasMoreTokens(); ) {
			prevToken = currentToken;
			currentToken = st.nextToken();
			// Returns the segment right after the first exact match of msg; only the first match
			// is used.
			if (prevToken.equals(msg)) {
				result = currentToken;
				break;
			}
		}
		return result;
	}    

	/**
	 * Get the sort order from an HttpServletRequest.
	 * @param req HttpServletRequest contains the request parameters.
	 * @return integer representing order 
	 */	
	private int getSortOrder(HttpServletRequest req){
		// -1 marks an absent or unrecognized order so the caller can tell it apart from both valid
		// constants.
		int order = -1;
		String sortOrder = req.getParameter(ORDER);
		if(sortOrder != null){
			if(sortOrder.equals(ASCENDING))
				order = SearchConstraints.ASCENDING_SORT;
			else if(sortOrder.equals(DESCENDING))
				order = SearchConstraints.DESCENDING_SORT;
		}			
		return order;
	}
}
