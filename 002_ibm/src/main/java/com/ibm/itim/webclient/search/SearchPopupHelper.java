package com.ibm.itim.webclient.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.UserAuthInfo;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.organization.SearchBuilder;
import com.ibm.itim.apps.ejb.organization.SearchBuilderHome;
import com.ibm.itim.apps.ejb.search.SearchAuthority;
import com.ibm.itim.apps.ejb.search.SearchRequest;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.apps.search.SearchMO;
import com.ibm.itim.apps.search.SearchResultsMO;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.CompoundDN;
import com.ibm.itim.logging.SystemLog;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.webclient.util.BaseServlet;
import com.ibm.itim.webclient.util.ITIMPlatformContext;
import com.ibm.itim.webclient.util.SearchFilterUtil;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchPopupHelper extends BaseServlet {

    public static final String SEARCH_BLD_HOME = "enroleejb.SearchBuilderHome";

    /**
     * These fields are filled lazily on first use through classForName and are never cleared.
     */
    static Class searchBuilderHomeClass;

    static Class searchPopupHelperClass;

    static Class searchRequestFactoryClass;

    /**
     * LDAP attribute description syntax: a descriptor or numeric OID,
     * optionally followed by attribute options.
     */
    private static final Pattern ATTRIBUTE_DESCRIPTION = Pattern
	    .compile("^(?:[A-Za-z][A-Za-z0-9-]*|[0-9]+(?:\\.[0-9]+)*)(?:;[A-Za-z0-9-]+)*$");

    /**
     * Gets list of valid class names for the specified category name.
     * 
     * @param signedToken The signed authentication token
     * @param category The category name (ex., "global")
     * @return Collection of class names or null if failure
     */
    public static Collection getClassList(AuthenticationObject signedToken,
	    String category) {
	// Stays null when any of the caught exceptions occurs, so callers must handle a null list.
	Collection classList = null;

	SearchBuilderHome searchBuilderHome = null;
	SearchBuilder searchBuilder = null;

	try {
	    /*
	     * Acquire the SearchBuilderHome and Create the SearchBuilder
	     * objects
	     */
	    searchBuilderHome = (SearchBuilderHome) EJBFactory.getHome(
		    SEARCH_BLD_HOME,
		    searchBuilderHomeClass == null ? (searchBuilderHomeClass = classForName("com.ibm.itim.apps.ejb.organization.SearchBuilderHome"))
			    : searchBuilderHomeClass);
	    searchBuilder = searchBuilderHome.create();
	    // The bean's result must be a Vector. Any other Collection type raises ClassCastException,
	    // which none of the catches below handle.
	    classList = (Vector) searchBuilder.getEntityClasses(signedToken,
		    category);

	} catch (final ApplicationException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final NamingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final CreateException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final AppProcessingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final RemoteException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	}

	return classList;
    }

    /**
     * Gets list of attributes for a specified class name.
     * 
     * @param signedToken The signed authentication token
     * @param className The class name
     * @return Collection of attributes for the class name
     */
    public static Collection getAttributes(AuthenticationObject signedToken,
	    String className) throws ServletException {
	// Stays null if any caught exception occurs. ServletException is declared but never thrown
	// here.
	Collection attrList = null;

	SearchBuilderHome searchBuilderHome = null;
	SearchBuilder searchBuilder = null;

	try {
	    /*
	     * Acquire the SearchBuilderHome and Create the SearchBuilder
	     * objects
	     */
	    searchBuilderHome = (SearchBuilderHome) EJBFactory.getHome(
		    SEARCH_BLD_HOME,
		    searchBuilderHomeClass == null ? (searchBuilderHomeClass = classForName("com.ibm.itim.apps.ejb.organization.SearchBuilderHome"))
			    : searchBuilderHomeClass);
	    searchBuilder = searchBuilderHome.create();

	    attrList = searchBuilder.getAttributes(signedToken,
		    className);

	} catch (final AuthorizationException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final ApplicationException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final NamingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final CreateException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final AppProcessingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final RemoteException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	}

	return attrList;
    }

    /**
     * Gets list of attribute names for a specified class name.
     * 
     * @param signedToken The signed authentication token
     * @param className The class name
     * @return Collection of names of attributes for the class name
     */
    public static Collection getAttributeNames(
	    AuthenticationObject signedToken, String className)
		    throws ServletException {
	// Stays null if any caught exception occurs, as in getAttributes.
	Collection attrList = null;

	SearchBuilderHome searchBuilderHome = null;
	SearchBuilder searchBuilder = null;

	try {
	    /*
	     * Acquire the SearchBuilderHome and Create the SearchBuilder
	     * objects
	     */
	    searchBuilderHome = (SearchBuilderHome) EJBFactory.getHome(
		    SEARCH_BLD_HOME,
		    searchBuilderHomeClass == null ? (searchBuilderHomeClass = classForName("com.ibm.itim.apps.ejb.organization.SearchBuilderHome"))
			    : searchBuilderHomeClass);
	    searchBuilder = searchBuilderHome.create();

	    attrList = searchBuilder.getAttributeNames(
		    signedToken, className);

	} catch (final AuthorizationException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final ApplicationException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final NamingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final CreateException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final AppProcessingException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	} catch (final RemoteException e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	}

	return attrList;
    }

    /**
     * Executes filter search.
     * 
     * @param req The HTTP servlet request
     * @param searchContext The base search DN
     * @param baseFilter Current LDAP filter string
     * @param searchParam Search parameter filter
     * @param expression Search expression operand
     * @param attributeName Attribute name to display
     * @return Page of search results
     */
    public static Collection runFilterSearch(HttpServletRequest req,
	    CompoundDN searchContext, String baseFilter, String searchParam,
	    String expression, String attributeName) throws ServletException {
	SystemLog.getInstance().logDebug(
		searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			: searchPopupHelperClass, "Entered runFilterSearch()");

	Collection results = null;
	int pageNo = 0;
	final SearchAuthority searchAuthority = null;
	final String selectedAttrname = req.getParameter("attribute");

	// No session is created here. Without an existing one, the getAttribute call below throws, and
	// the catch returns an empty Vector.
	final HttpSession session = req.getSession(false);

	try {
	    final PlatformContext platform = ITIMPlatformContext.getInstance();
	    final Subject subject = (Subject) session.getAttribute("subject");

	    pageNo = SearchUtility.getRequestedPageNo(req);

	    final String objectClass = req.getParameter("objectClass");
	    final String searchFilter = appendFilter(baseFilter, searchParam,
		    expression, selectedAttrname, attributeName, objectClass);

	    final SearchRequest sReq = new SearchRequest();
	    sReq.setLogicalContext(searchContext);
	    // This search always uses the "global" category and turns on access checks. runSearch
	    // instead takes its request from SearchRequestFactory and its category from the caller.
	    sReq.setCategory("global");
	    sReq.setSortAttribute(attributeName);

	    sReq.setFilter(searchFilter);
	    sReq.doAccessChecks(true);

	    // The limit comes from getMaxResultsSize, which returns 0 when the property is missing or
	    // not an integer.
	    sReq.getSearchParameters().setSizeLimit(getMaxResultsSize());

	    final SearchMO searchMO = new SearchMO(platform, subject);

	    searchMO.mapToSearchMO(sReq);

	    // These session entries are written before the search runs, so they are replaced even when
	    // execution fails.
	    session.setAttribute("searchRequest", sReq);
	    session.setAttribute("searchMO", searchMO);

	    // Check if the search should return all the results
	    SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);
	    final String paginateResults = req
		    .getParameter("paginateResults");

	    // A missing paginateResults parameter throws here and ends in the catch with an empty
	    // result. Any value other than "true", ignoring case, returns all results unpaged.
	    if (paginateResults.equalsIgnoreCase("true")) {
		// Determine if the results storage for this search need to be
		// generated,
		// or if a new page needs display
		if (pageNo < 1) {
		    // Check if the existing results can be used to generate a
		    // new page.
		    // Otherwise it will be regenerated.
		    if (resultsMO != null) {
			// First try to execute into the results object already in the session. A
			// RemoteException from that falls back to a fresh results object, which replaces the
			// old one in the session below.
			try {
			    searchMO.execute(resultsMO);
			} catch (final RemoteException re) {
			    resultsMO = searchMO.execute();
			}
		    } else {
			resultsMO = searchMO.execute();
		    }

		    // Bind the result resultsMO to session
		    SearchUtility.bindToSession(req, resultsMO);

		    // Get first page if we have valid search results
		    results = resultsMO.getPage(1);

		    final String statusKey = resultsMO.getSearchResultsStatus()
			    .getStatusKey();
		    if (statusKey != null) {
			req.setAttribute("message", statusKey);
		    }
		} else {
		    // Retrieve another page of the search results
		    results = resultsMO.getPage(pageNo);
		}
	    } else {
		if (resultsMO != null) {
		    try {
			searchMO.execute(resultsMO);
		    } catch (final RemoteException re) {
			resultsMO = searchMO.execute();
		    }
		} else {
		    resultsMO = searchMO.execute();
		}

		// Bind the result resultsMO to session
		SearchUtility.bindToSession(req, resultsMO);

		// Get all the results
		results = resultsMO.getResults();

		final String statusKey = resultsMO.getSearchResultsStatus()
			.getStatusKey();
		if (statusKey != null) {
		    req.setAttribute("message", statusKey);
		}
	    }
	} catch (final Exception e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	    results = new Vector();
	}

	return results;
    }

    /**
     * Executes search.
     * 
     * @param req The HTTP servlet request
     * @param userAuthInfo Authentication info
     * @param orgDN The organization search base DN
     * @param buDN The business unit search base DN
     * @param searchCategory The search category
     * @param searchClass The search class
     * @param searchFilterString Search query string
     * @param operationString Compare operation
     * @param attributeString Sort attribute name
     * @return Page of search results
     */
    public static Collection runSearch(HttpServletRequest req,
	    UserAuthInfo userAuthInfo, String orgDN, String buDN,
	    String searchCategory, String searchClass,
	    String searchFilterString, String operationString,
	    String attributeString) throws ServletException {
	SystemLog.getInstance().logDebug(
		searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			: searchPopupHelperClass, "Entered runSearch()");

	Collection results = null;
	int pageNo = 0;
	final SearchAuthority searchAuthority = null;

	final HttpSession session = req.getSession(false);

	try {
	    final PlatformContext platform = ITIMPlatformContext.getInstance();
	    final Subject subject = (Subject) session.getAttribute("subject");

	    pageNo = SearchUtility.getRequestedPageNo(req);

	    String searchFilter = searchFilterString;

	    // Both the operation and the attribute must be non-null before a filter is built.
	    // Otherwise searchFilterString is used verbatim as the LDAP filter. The empty objectClass
	    // passed here makes the fallback filter (objectclass=*).
	    if ((operationString != null) && (attributeString != null)) {
		searchFilter = createFilter(searchFilterString,
			operationString, attributeString, "");
	    }

	    final SearchRequestFactory factory = new SearchRequestFactory();
	    final SearchRequest sReq = factory.create(req);
	    sReq.setCategory(searchCategory);
	    sReq.setSortAttribute(attributeString);

	    sReq.setFilter(searchFilter);

	    sReq.getSearchParameters().setSizeLimit(getMaxResultsSize());

	    final SearchMO searchMO = new SearchMO(platform, subject);

	    searchMO.mapToSearchMO(sReq);

	    session.setAttribute("searchRequest", sReq);
	    session.setAttribute("searchMO", searchMO);

	    SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);

	    // Determine if the results storage for this search need to be
	    // generated,
	    // or if a new page needs display
	    if (pageNo < 1) {
		// Check if the existing results can be used to generate a new
		// page.
		// Otherwise it will be regenerated.
		if (resultsMO != null) {
		    try {
			searchMO.execute(resultsMO);
		    } catch (final RemoteException re) {
			resultsMO = searchMO.execute();
		    }
		} else {
		    resultsMO = searchMO.execute();
		}

		// Bind the result resultsMO to session
		SearchUtility.bindToSession(req, resultsMO);

		// Get first page if we have valid search results
		results = resultsMO.getPage(1);

		final String statusKey = resultsMO.getSearchResultsStatus()
			.getStatusKey();
		if (statusKey != null) {
		    req.setAttribute("message", statusKey);
		}
	    } else {
		// Retrieve another page of the search results
		results = resultsMO.getPage(pageNo);
	    }
	} catch (final Exception e) {
	    SystemLog.getInstance().logError(
		    searchPopupHelperClass == null ? (searchPopupHelperClass = classForName("com.ibm.itim.webclient.search.SearchPopupHelper"))
			    : searchPopupHelperClass, e.getMessage(), e);
	    results = new Vector();
	}

	return results;
    }

    /**
     * Gets the page links for the filter search results.
     * 
     * @param req The HTTP servlet request
     * @return The page links
     */
    public static String getPageLinksForFilter(HttpServletRequest req) {
	// Any exception leaves the empty string, so the page renders without links.
	String pageLinks = "";

	try {
	    pageLinks = SearchUtility.getPageLinks(req,
		    SearchUtility.getPageCount(req), "searchfilter");
	} catch (final Exception e) {
	}

	return pageLinks;
    }

    /**
     * Gets the page links for the search results.
     * 
     * @param req The HTTP servlet request
     * @return The page links
     */
    public static String getPageLinks(HttpServletRequest req) {
	String pageLinks = "";

	try {
	    pageLinks = SearchUtility.getPageLinks(req,
		    SearchUtility.getPageCount(req), "searchpopup");
	} catch (final Exception e) {
	}

	return pageLinks;
    }

    /**
     * Gets the results for the next or previous page.
     * 
     * @param req The HTTP servlet request
     * @param ua The authentication info
     * @return The page of search results
     */
    public static Collection getPage(HttpServletRequest req, UserAuthInfo ua) {
	// Starts as an empty Vector, so an exception leaves callers an empty page rather than null.
	Collection nextPage = new Vector();
	final int pageNo = SearchUtility.getRequestedPageNo(req);

	try {
	    // Get the search results MO from session
	    final SearchResultsMO resultsMO = SearchUtility.getSearchMO(req);

	    // Get next page if we have valid search results
	    nextPage = resultsMO.getPage(pageNo);
	} catch (final Exception e) {
	}

	return nextPage;
    }

    /** **************************************************************** */
    /*
     * Helper Routines
     */
    /** **************************************************************** */
    private static String appendFilter(String baseFilter,
	    String filterString, String expression, String selectedAttrname,
	    String attributeName, String objectClass) {
	String ldapFilterString = createFilter(filterString, expression,
		selectedAttrname, objectClass);

	// The expression is only added if also we have a filter string
	if ((ldapFilterString == null) || ldapFilterString.equals("")) {
	    return baseFilter;
	}

	// Format (&<ldapFilterString><baseFilter>(<attributeName>=*))
	ldapFilterString = new StringBuffer().append("(&").append(
		ldapFilterString).append("").append(baseFilter).append("(")
		.append(attributeName).append("=*))").toString();

	return ldapFilterString;
    }

    private static String createFilter(String searchFilter,
	    String operationString, String attributeString, String objectClass) {
	try {
	    // The attribute name is used only when it matches ATTRIBUTE_DESCRIPTION, so a name holding
	    // "(", ")", "=" or "*" can never change the filter's structure. A name that fails the
	    // match is treated like a missing one, and the filter falls back to the objectclass test
	    // built below.
	    final String selectedAttr = isAttributeDescription(attributeString) ? attributeString
		    : null;
	    final String oprn = operationString;
	    int operation = 0;
	    if ((oprn != null) && !oprn.equals("")) {
		// A non-numeric code throws NumberFormatException. The catch below then makes the method
		// return null, and appendFilter falls back to the base filter alone.
		operation = Integer.parseInt(oprn);
	    } else // Comparison is treated as substring by default
	    {
		operation = 1;
	    }

	    String value = searchFilter;
	    // The user's value is escaped before any case below embeds it. Only the attribute name and
	    // this value vary per request.
	    value = SearchFilterUtil.escapeAttrValueForLdapFilter(value, false);

	    if ((objectClass == null) || objectClass.trim().equals("")) {
		objectClass = "*";
	    } else {
		objectClass = SearchFilterUtil.escapeAttrValueForLdapFilter(
			objectClass, false);
	    }

	    // Default filterString
	    String filterString = new StringBuffer().append("(objectclass=")
		    .append(objectClass).append(")").toString();

	    // The objectclass filter is used only when no valid attribute is given. With a valid
	    // attribute it is dropped entirely. Operation codes outside 1 to 5, such as 0 or 6, also
	    // keep that objectclass filter.
	    if (selectedAttr != null) {
		switch (operation) {
		    case 1: // substrings
			// A value of exactly "*" gives a presence test (attr=*) rather than the substring form
			// (attr=***).
			if (value.equals("*")) {
			    filterString = new StringBuffer().append("(")
				    .append(selectedAttr).append("=*)")
				    .toString();
			} else {
			    filterString = new StringBuffer().append("(")
				    .append(selectedAttr).append("=*").append(
					    value).append("*)").toString();
			}
			break;
		    case 2: // Not
			// substrings
			filterString = new StringBuffer().append("(!(").append(
				selectedAttr).append("=*").append(value).append(
				"*))").toString();
			break;
		    case 3: // Exact match
			filterString = new StringBuffer().append("(").append(
				selectedAttr).append("=").append(value).append(
				")").toString();
			break;
		    // LDAP has only <= and >=, so a strict "less than" is built as "at most, and not
		    // equal". For example, attribute "n" with value 10 gives (&(n<=10)(!(n=10))).
		    case 4: // Less than
			filterString = new StringBuffer().append("(&(").append(
				selectedAttr).append("<=").append(value).append(
				")(!(").append(selectedAttr).append("=").append(
				value).append(")))").toString();
			break;
		    // Strict "greater than" is built the same way from >=. Attribute "n" with value 10
		    // gives (&(n>=10)(!(n=10))).
		    case 5: // Greater than
			filterString = new StringBuffer().append("(&(").append(
				selectedAttr).append(">=").append(value).append(
				")(!(").append(selectedAttr).append("=").append(
				value).append(")))").toString();
			break;
		}
	    }
	    return filterString;
	} catch (final Exception e) {
	}

	return null;
    }

    private static boolean isAttributeDescription(String name) {
	return (name != null) && ATTRIBUTE_DESCRIPTION.matcher(name).matches();
    }

    /**
     * Reads enrole.ui.maxSearchResults from the enrole.ui properties. A missing or non-integer
     * value is logged under SearchRequestFactory and yields 0.
     */
    private static int getMaxResultsSize() {
	int size = 0;
	try {
	    final PropertiesManager propsMgr = PropertiesManager.gInstance();
	    final String prop = propsMgr.getProperty("enrole.ui",
		    "enrole.ui.maxSearchResults");
	    final Integer propSize = new Integer(prop);

	    size = propSize.intValue();
	} catch (final Exception e) {
	    SystemLog.getInstance().logError(
		    searchRequestFactoryClass == null ? (searchRequestFactoryClass = classForName("com.ibm.itim.webclient.search.SearchRequestFactory"))
			    : searchRequestFactoryClass,
		    "com.ibm.itim.apps.ejb.search.SYSTEM_PROPERTY_UNAVAILABLE",
		    e);
	}
	return size;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so the lazy lookups in
     * the catch blocks need no throws clause. Class.forName returns the same Class for the same
     * loader, so two threads filling a cache field at once only repeat the lookup.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (final ClassNotFoundException notFound) {
	    throw new NoClassDefFoundError(notFound.getMessage());
	}
    }
}
