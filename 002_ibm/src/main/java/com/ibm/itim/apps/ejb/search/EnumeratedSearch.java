package com.ibm.itim.apps.ejb.search;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.authorization.ACICache;
import com.ibm.itim.authorization.CheckedSearchResults;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.result.CollectionSearchResults;
import com.ibm.itim.dataservices.result.SortedSearchResults;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.logging.SystemLog;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Pages through a search result set for one user, keeping a window of pages in memory. Pages are
 * numbered from 1; startPage is the first cached page and endPage the first page not cached, so
 * the window is [startPage, endPage).
 */
public class EnumeratedSearch extends SearchStrategy {
    private static PDLogger logger = JLogUtil.getTraceLogger(EnumeratedSearch.class);

    private transient SystemLog log = SystemLog.getInstance();

    private SearchRequest request;

    private DistinguishedName userDN;

    private List           pages; // contains cached search result pages

    private int            startPage; // start page of cached pages

    private int            endPage; // first page not cached

    private Collection     userResults; // Collection of results entered by ITIM user

    private boolean        exhausted; // no more pages result set

    private transient SearchResults         results;

    private transient SearchResultsIterator iterator;

    private transient int                   index;

    private transient ACICache              aciCache;

    private long sizeLimit;

    /**
     * Initializes the Enumerated Search Strategy but does not allocate any large resources
     */
    public EnumeratedSearch() {
        super();
        // Puts the page window at 1..1 with exhausted set, so an unused strategy reports zero
        // pages until a search or result set is supplied.
        clear();
    }

    /**
     * Conducts the search request, applying the correct security.
     *
     * @param userDN  the user performing the search
     * @param searchRequest the SearchRequest containing all parameters needed to execute the search.
     * @throws ApplicationException if an exception occurs during the search
     */
    @SuppressWarnings("deprecation")
    public void search(DistinguishedName userDN, SearchRequest searchRequest)
            throws ApplicationException {

        log.logDebug(this, "search(" + userDN + ", <" + searchRequest.getFilter() + "," + searchRequest.getContextDN() + ">)");

        // A request still held from an earlier call means this is a re-run of a request that may
        // already be optimized, so it is not modified a second time.
        boolean searchRequestOptimized = true;

        if (request == null) {
            searchRequestOptimized = false;
        }

        // reset any state
        clear();

        // The first caller's DN is kept; later calls with another DN leave this field to
        // createACICache, which resets it when the user changes.
        if (this.userDN == null)
            this.userDN = userDN;

        SystemUserEntity user = null;
        if (userDN != null)
            user = lookupSystemUser(userDN);

        request = searchRequest;
        Object[] params = getParams(userDN, searchRequest);
        String category = searchRequest.getCategory();

        final Object searchObj = lookupSearchObject(category);

        // Directory object searches bypass the per-user request rewrite below and the ACI check
        // further down.
        if (searchObj != null && searchObj instanceof DirectoryObjectSearch)
            searchRequestOptimized = true;

        try
        {
            // Only a non-admin user's first run of a request is narrowed; a system admin always
            // runs the request unchanged.
            if (user != null && !user.isSystemAdmin() && !searchRequestOptimized)
            {
                final SearchRequest optimizedRequest = modifySearchRequest(user, searchRequest);

                // A null rewrite means the user can see nothing, so an empty result set is
                // installed without searching.
                if (optimizedRequest == null)
                {
                    // reset the request to the original one
                    request = searchRequest;
                    // empty result set
                    results = new CollectionSearchResults(new ArrayList<String>(), true);
                    return;
                }
                else
                    request = optimizedRequest;
            }
        }
        catch (final Throwable t)
        {
            log.logError(this, "Search optimization error.", t);
        }

        // Parameters come from the possibly rewritten request, replacing those built from the
        // original.
        params = request.getParams();
        if (searchObj != null) {
            try {
                if (searchObj instanceof DirectoryObjectSearch) {
                    Method searchMethod = SearchObjectLookupTable.getObjSearchMethod(searchObj, params);
                    log.logDebug(this, "invoking global search method " + searchMethod.getName());

                    results = (SearchResults)searchMethod.invoke(searchObj, params);
                    String sortAttribute = request.getSortAttribute();
                    if (sortAttribute != null && sortAttribute.trim().length() != 0)
                        results = new SortedSearchResults(results, searchRequest);
                }
                else {
                    Method searchMethod = SearchObjectLookupTable.getSearchMethod(searchObj, params);
                    results = (SearchResults)searchMethod.invoke(searchObj, params);
                    String sortAttribute = request.getSortAttribute();
                    if (sortAttribute != null && sortAttribute.trim().length() != 0)
                        results = new SortedSearchResults(results, searchRequest);

                    // Other search objects are wrapped so each entry is checked against the user's
                    // ACIs as it is read.
                    results = new CheckedSearchResults(results, createACICache(user));
                }

                SearchResultsStatus status = results.getStatus();
                log.logDebug(this, "Setting request status to " + status.getStatusCode());
                searchRequest.setSearchResultsStatus(status);
            }
            catch (InvocationTargetException e) {
                Throwable targetException = e.getTargetException();
                log.logError(this, "com.ibm.itim.apps.ejb.search.METHOD_INVOCATION_ERROR", targetException);
                throw new ApplicationException("com.ibm.itim.apps.ejb.search.METHOD_INVOCATION_ERROR", targetException);
            }
            catch (IllegalAccessException e) {
                log.logError(this, "com.ibm.itim.apps.ejb.search.METHOD_SECURITY_ERROR", e);
                throw new ApplicationException("com.ibm.itim.apps.ejb.search.METHOD_SECURITY_ERROR", e);

            }
            catch (IllegalArgumentException e) {
                log.logError(this, "com.ibm.itim.apps.ejb.search.METHOD_INVOCATION_ERROR", e);
                throw new ApplicationException("com.ibm.itim.apps.ejb.search.INVALID_SEARCH_REQUEST", e);
            }
            catch (PartialResultsException e) {
                logger.text(Level.DEBUG_MIN, this, "search(DistinguishedName userDN, SearchRequest searchRequest)", "Search Result Limit Exceeded, " +
                        "\nPlease check enrole.ui.maxSearchResults property in ui.properties.");
                SearchResultsStatus status = new SearchResultsStatus();
                status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
                status.setException(e);
                searchRequest.setSearchResultsStatus(status);
            }
            catch (SearchResultsException e) {
                log.logError(this, "com.ibm.itim.apps.ejb.search.INVALID_SEARCH_REQUEST", e);
                throw new ApplicationException("com.ibm.itim.apps.ejb.search.INVALID_SEARCH_REQUEST", e);
            }
        }
        else
            throw new ApplicationException("com.ibm.itim.apps.ejb.search.INVALID_SEARCH_REQUEST");
    }


    /**
     * Reuses the ACI cache while the DN is unchanged; a different DN builds a new cache and
     * becomes the current user.
     */
    private ACICache createACICache(DistinguishedName userDN)
    {
        if (!userDN.equals(this.userDN) || aciCache == null) {
            SystemUserEntity user = lookupSystemUser(userDN);
            aciCache = new ACICache(user);
            this.userDN = userDN;
        }
        return aciCache;
    }

    private ACICache createACICache(SystemUserEntity user)
    {
        // Same rule as above, keyed on the entity's DN so no second user lookup is needed.
        if (!user.getDistinguishedName().equals(userDN) || aciCache == null) {
            aciCache = new ACICache(user);
            this.userDN = user.getDistinguishedName();
        }
        return aciCache;
    }

    /**
     * Uses the given entities as the result set instead of running a search.
     */
    public void setSearchResults(DistinguishedName userDN, Collection entities, SearchRequest searchRequest) throws ApplicationException
    {
        log.logDebug(this, "setSearchResults(" + userDN + "), data set size = " + (entities == null ? 0 : entities.size()));
        // clear() drops any earlier user results, so a null or empty collection leaves the
        // strategy with no result set at all.
        clear();
        if (searchRequest == null || entities == null || entities.isEmpty())
            return;
        try
        {
            request = searchRequest;
            userResults = entities;
            // Supplied entities get the same sort and ACI wrapping as a live search, so getPage
            // behaves alike for both.
            results = new CollectionSearchResults(entities, false, false);
            String sortAttribute = request.getSortAttribute();
            if (sortAttribute != null && sortAttribute.trim().length() != 0)
                results = new SortedSearchResults(results, searchRequest);
            results = new CheckedSearchResults(results, createACICache(userDN));
        }
        catch (SearchResultsException e)
        {
            log.logError(this, "Unexpected exception in setSearchResults", e);
            throw new ApplicationException("Unexpected exception in setSearchResults", e);
        }
    }

    /**
     * Gets the total number of pages in the result set. This is computed
     * by fetching all pages and caching them locally. Use with care.
     *
     * @param userDN the invoking user
     */
    public Integer getPageCount(DistinguishedName userDN) throws ApplicationException {
        log.logDebug(this, "getPageCount(" + userDN + "), start = " + startPage + ", end = " + endPage);

        Integer result = null;
        // Supplied results are counted with ceiling division, e.g. 45 entries at page size 20 give
        // 2 + 1 = 3 pages.
        if (userResults != null)
        {
            int pageSize = getPageSizeProperty();
            if (request != null && request.getPageSize() > 0) {
                pageSize = request.getPageSize();
            }
            int pageCount = userResults.size() / pageSize;
            if ((userResults.size() % pageSize) > 0) {
                pageCount++;
            }
            result = new Integer(pageCount);
        }
        else
        {
            // With the cache window at the end of the data, endPage - 1 is the last page.
            if ((pages != null) && exhausted)
            {
                result = new Integer(endPage - 1);
            }
            else
            {
                // fetch all outstanding pages
                int pageno = (pages == null) ? 1 : endPage - 1; // start at the last cached page
                Collection page = getPage(userDN, new Integer(pageno)); // fetch outstanding pages
                while ((page != null) && (page.size() > 0)) {
                    pageno++;
                    page = getPage(userDN, new Integer(pageno));
                }
                result = new Integer(pageno - 1);
            }
        }
        return result;
    }

    /**
     * Gets the total number of pages in the result set. The lookAheadLimit
     * specifies the page to which we look ahead to determine the exact
     * number of pages.
     */
    public Integer getPageCount(DistinguishedName userDN, Integer lookAheadLimit) throws ApplicationException {
        log.logDebug(this, "getPageCount(" + userDN + ", " + lookAheadLimit + "), start = " + startPage + ", end = " + endPage);

        Integer result = null;
        int limit = lookAheadLimit.intValue();

        if (userResults != null)
        {
            int pageSize = getPageSizeProperty();
            if (request != null && request.getPageSize() > 0) {
                pageSize = request.getPageSize();
            }
            int pageCount = userResults.size() / pageSize;
            if ((userResults.size() % pageSize) > 0) {
                pageCount++;
            }
            result = new Integer(pageCount);
        }
        else
        {
            // Fetching only happens when the limit reaches past the cache and more data may exist;
            // otherwise the cached window answers.
            if ((limit >= endPage) && (pages == null || !exhausted)) // check if there could be more pages
            {
                // fetch all outstanding pages, but not beyond the given limit
                int pageno = (pages == null) ? 1 : endPage - 1; // start at the last cached page
                Collection page = getPage(userDN, new Integer(pageno)); // fetch outstanding pages
                // Stops at the limit, so the result can be lower than the true page count when
                // more pages exist.
                while ((page != null) && (page.size() > 0) && (pageno < limit))
                {
                    pageno++;
                    page = getPage(userDN, new Integer(pageno));
                }
                result = new Integer(pageno - 1);
            }
            else
            {
                result = new Integer(endPage - 1); // return the remaining pages in the cache
            }
        }
        return result;
    }

    /**
     * Fetch a page of search results. If the specified page is not in the
     * cache, the cache is flushed and refreshed with retrieved pages.
     */
    private Collection fetchPage(int page) throws ApplicationException {
        log.logDebug(this, "fetchPage(" + page + "), current start:" + startPage + ", end:" + endPage);

        Collection result = null;

        try
        {
            // For supplied results, going backwards needs a fresh iterator because the current one
            // only moves forward.
            if ((userResults != null) && (page < startPage))
            {
                iterator = null;  // force a new iterator over the results
            }
            else
            if ((request != null) && ((results == null) || results.isClosed() || (page < startPage)))
            {
                search(userDN, request);
                iterator = null;  // force a new iterator over the results
            }

            if (results != null)
            {
                // One window holds the current page plus the configured number of link pages; e.g.
                // 5 links at page size 20 caches pages p..p+5, indices 20(p-1) to 20(p+5)-1.
                int cacheSize = getPageLinksProperty() + 1;
                int pageSize = getPageSizeProperty();
                if (request != null && request.getPageSize() > 0) {
                    pageSize = request.getPageSize();
                }
                int startIndex = pageSize * (page - 1); // NOTE: page starts at 1, not 0
                int endIndex = startIndex + (pageSize * cacheSize);

                pages = new ArrayList(cacheSize);
                startPage = page;
                endPage = page;

                // An iterator kept from the last call resumes at its index, so moving forward
                // skips only the gap, not the whole prefix.
                if (iterator == null)
                {
                    index = 0;
                    iterator = results.iterator();
                }

                log.logDebug(this, "fetchPage() startIndex:" + startIndex + ", endIndex:" + endIndex + ", index:" + index);
                while (index < startIndex && iterator.hasNext())
                {
                    iterator.next();
                    index++;
                }

                if (iterator.hasNext())
                {
                    log.logDebug(this, "fetchPage(), loading pages starting at index " + index + " ending at " + endIndex);
                    exhausted = false;
                    Collection pageContent = null;
                    while (index < endIndex && iterator.hasNext())
                    {
                        // A new page starts every pageSize entries; startIndex is a multiple of
                        // pageSize, so the first entry read always opens a page.
                        int offset = index++ % pageSize;
                        if (offset == 0)
                        {
                            pageContent = new Vector(pageSize);
                            pages.add(pageContent);
                            endPage++;
                        }

                        Object data = iterator.next();
                        if (data instanceof DirectoryObjectEntity) {
                            DirectoryObjectEntity entity = (DirectoryObjectEntity)data;
                            // Entity wrappers are unwrapped so pages hold the directory objects
                            // themselves.
                            data = entity.getDirectoryObject();
                        }
                        pageContent.add(data);
                    }

                    log.logDebug(this, "fetchPage() read " + pages.size() + " pages");
                    result = (Collection)pages.get(0);
                }
                else
                {
                    result = new Vector(0);
                }

                // Exhausted is set only when nothing follows the window, which tells getPage and
                // getPageCount no more pages exist.
                if (!iterator.hasNext()) {
                    exhausted = true;
                }
            }
            else
            {
                log.logWarning(this, "Null result set");
                result = new Vector(0);
            }
        }
        catch (PartialResultsException e) {
            log.logWarning(this, "Result size limit exceeded", e);
        }
        finally
        {
            // release the backend resources once the query has been read to the end
            if (exhausted)
                close();
        }

        return result;
    }

    /**
     * Checks whether the given page is already in the cache.
     *
     * @param page the page to check
     * @return true if the page is cached, false if not.
     */
    private boolean cacheHit(int page) {
        return ((page >= startPage) && (page < endPage));
    }

    /**
     * Returns the entities in the identified result set page.
     *
     * @param  pageNo the page number for which result entities should be returned
     * @return a collection of entities matching the search request or an empty collection.
     * @throws ApplicationException if an error occurs while processing the search.
     */
    public Collection getPage(DistinguishedName userDN, Integer pageNo) throws ApplicationException {
        log.logDebug(this, "getPage(" + userDN + ", " + pageNo + "), start = " + startPage + ", end = " + endPage);
        Collection result = null;
        int page = pageNo.intValue();

        if (pages != null && cacheHit(page)) {

            // Returning the last cached page also reads ahead, so the window moves to start at the
            // next page and exhaustion is known before it is asked for.
            if (pages != null && ((page == endPage - 1) && (!exhausted))) // last page in cache but there are more
            {
                log.logDebug(this, "Last page requested in cache (" + startPage + ":" + endPage + ")");
                result = (Collection)pages.get(page - startPage); // return last page
                fetchPage(page + 1); // read ahead
            }
            else
            {
                log.logDebug(this, "Requested page in cache (" + startPage + ":" + endPage + ")");
                result = (Collection)pages.get(page - startPage);
            }
        }
        else if (pages != null && (page >= endPage && exhausted))
        {
            log.logDebug(this, "The result set is exhausted, returning an empty page.");
            result = new Vector(0);
        }
        else if ((page < startPage) && (userResults != null))
        {
            setSearchResults(userDN, userResults, request);
            result = fetchPage(page); // read requested page
        }
        else
        {
            result = fetchPage(page); // read requested page
        }

        return result;
    }

    /**
     * Re-sort the search results. The result set is re-fetched and
     * re-sorted, then the result pages are read into the cache.
     *
     * @param attribute the attribute to sort on
     * @param order the sort order
     */
    public void reSort(DistinguishedName userDN, String attribute, Integer order) throws ApplicationException {
        log.logDebug(this, "reSort(" + userDN + ", " + attribute + ", " + order + ")");

        if (request != null)
        {
            request.setSortAttribute(attribute);
            request.setSortOrder(order.intValue());
            createACICache(userDN);
            if (userResults != null) // setSearchResults was called with results from a previous iteration
            {
                setSearchResults(userDN, userResults, request);
                fetchPage(1);
            }
            else
            {
                search(userDN, request);
                fetchPage(1);
            }
        }
        else
        {
            log.logWarning(this, "Attempt to reSort with a null search request");
            throw new ApplicationException("Attempt to resort with a null search request");
        }
    }

    /**
     * Flips the sort order of the current request and re-reads the first page.
     */
    public void reverseSearchResults(DistinguishedName userDN) throws ApplicationException
    {
        log.logDebug(this, "reverseSearchResults(" + userDN + ")");

        if (this.request != null) {
            SearchRequest request = this.request;
            int order = request.getSortOrder();
            // Any order other than 0 is treated as 1 and flipped to 0.
            order = (order == 0) ? 1 : 0;
            request.setSortOrder(order);

            createACICache(userDN);
            
            // setSearchResults was called with results from a previous iteration
            if (userResults != null)
            {
                setSearchResults(userDN, userResults, request);
                fetchPage(1);
            } 
            else 
            {
                search(userDN, request);
                fetchPage(1);
            }
        }
        else
        {
            log.logWarning(this, "Attempt to reverseSearchResults with a null search request");
            throw new ApplicationException("Attempt to reverse search results with a null search request");
        }
    }

    /**
     * Get the complete result set. Fetches all search result pages.
     */
    public Collection getAll(DistinguishedName userDN) throws ApplicationException {
        log.logDebug(this, "getAll(" + userDN + ")");
        Collection results = null;
        int pageNumber = 1;

        // Pages are read from 1 until the first empty or null page, each one through the cache and
        // its read-ahead.
        results = new ArrayList();
        Collection page = getPage(userDN, new Integer(pageNumber++));
        while ((page != null) && (page.size() != 0)) {
            results.addAll(page);
            page = getPage(userDN, new Integer(pageNumber++));
        }
        return results;
    }

    /**
     * Prepare the strategy object to accept a client request
     */
    public void activate() {
        log = SystemLog.getInstance();
        log.logDebug(this, "Activating...");
    }

    /**
     * Prepare the strategy object to be deactivated. Passivate any active request.
     */
    public void passivate() {
        log.logDebug(this, "Passivating...");
        close();
    }

    /**
     * Close the active search request on this strategy object.
     */
    public void close() {
        log.logDebug(this, "Closing...");
        if (results != null) {
            results.close();
        }
    }

    /**
     * Clear the object's state
     */
    private void clear() {
        log.logDebug(this, "Clearing...");
        if (results != null)
            close();

        startPage = 1;
        endPage = 1;
        pages = null;
        // Exhausted starts true so that, with pages null, nothing counts as cached and callers
        // must fetch.
        exhausted = true;
        request = null;
        results = null;
        iterator = null;
        index = 0;
        userResults = null;
    }
}
