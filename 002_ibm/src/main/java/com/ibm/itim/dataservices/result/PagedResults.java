/*
 * Reads the results of one LDAP search lazily, page by page, instead of holding them all at once.
 * The search is not issued until isEmpty, hasNext or next first calls fetchPage; that first search
 * carries a critical paged-results control when paging is enabled in the configuration and the
 * server's root DSE supports it. Each later fetch takes the cookie from the context's response
 * controls and reissues the same search until no cookie is returned. The iterator drives fetching
 * whenever the current page is drained, a fetch that finds no entries closes the enumeration and
 * context, and errors are recorded in the shared status field.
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

public class PagedResults implements SearchResults
{
    private SystemLog log = SystemLog.getInstance();
    /**
     * Enumeration of the current page only; null before the first fetch and after close.
     */
    private NamingEnumeration namingEnum;
    /**
     * Counts entries handed out by next across all pages; it is only reported in log messages.
     */
    private int index = 0;
    /**
     * Number of searches issued so far; 0 means the initial search is still pending and selects
     * the first branch of fetchPage.
     */
    private int page = 0;
    private LdapContext context;
    private String name;
    private String filter;
    private SearchParameters params;
    private boolean closed;
    /**
     * Consulted on every fetch to decide whether the server supports paged search.
     */
    private LdapRootDSE rootDSE;
    // status code 0: no error so far
    private SearchResultsStatus status = new SearchResultsStatus(SearchResultsStatus.OK, null);
    
    /**
     * No search is made here, and the given context becomes owned by this object, since close()
     * closes it.
     */
    public PagedResults(String name, SearchParameters params, String filter, LdapContext context)
    {
        log.logDebug(this, "New PagedResults on " + name);
        closed = false;
        this.name = name;
        this.filter = filter;
        this.context = context;
        this.params = params;
        rootDSE = new LdapRootDSE(this.context); 
        namingEnum = null;
    }
    
    /**
     * 
     * @see SearchResults#close()
     */
    public void close() 
    {
        log.logDebug(this, "Closing...");
        // The enumeration and the context are each closed in their own try, so a failure closing
        // one is logged and does not stop the other.
        if (!closed) {
	    try {
		    if (namingEnum != null) { namingEnum.close(); }
	    } catch (NamingException e) {
	        log.logError(this, "Error in close()", e);
	    }
	    
	    try {
			if (context != null) { context.close(); }
	    } catch (NamingException e) {
	        log.logError(this, "Error in close()", e);
	    }
        }
        // The fields are reset even on a repeated call, so later fetches see a null context and
        // return false.
        namingEnum = null;
        context = null;
        closed = true;
    }
    
    /**
     * Scans the response controls left by the last search; if several paged responses are present
     * the last one wins, and null is answered when there are none.
     */
    private byte[] getPageCookie() throws NamingException
    {
        log.logDebug(this, "getPageCookie()");
        byte[] cookie = null;
        Control[] controls = context.getResponseControls();
        if (controls != null) {
            for (int i=0; i < controls.length; i++) {
                if (controls[i] instanceof PagedResultsResponseControl)
                {
                    PagedResultsResponseControl control = (PagedResultsResponseControl) controls[i];
                    cookie = control.getCookie();
                }
            }
            return cookie;
        } else {
            return cookie;
        }
    }
    
    /**
     * Answers true only when a newly issued search has at least one entry; the early returns for a
     * null or closed context do not call close again.
     */
    private boolean fetchPage() throws PartialResultsException
    {
        log.logDebug(this, "fetchPage()");
        boolean success = false;
        
        if (context == null)
        {
            log.logDebug(this, "fetchPage() called with null context");
            return false;
        }
        
        if (closed) {
            log.logDebug(this, "fetchPage() called on a closed context");
            return false;
        }
        
        try
        {
            // Page size and search controls are read again on every fetch, so configuration
            // changes apply to the next page.
            int pageSize = LdapConfig.getPagedSearchPageSize();
            SearchControls cons = SearchControlFactory.create(params, params.getScope());
            
            if (page == 0) {
                //
                // Do the first page
                //
                
                ArrayList controls = new ArrayList(2);
                
                // When paging is disabled or unsupported the first search runs without controls
                // and returns everything in one enumeration; later fetches then skip the paging
                // branch, answer false and close.
                if (LdapConfig.isPagedSearchEnabled() && rootDSE.supportsPagedSearch())
                {
                    // Marked critical, so the server must either honour paging or fail the search.
                    controls.add(new PagedResultsControl(pageSize, Control.CRITICAL));
                }
                // Request controls are set only when a control was added; at most one is ever
                // added here.
                if (controls.size() > 0)
                {
                    Control[] controlArray = new Control[controls.size()];
                    controls.toArray(controlArray);
                    context.setRequestControls(controlArray);
                }
                
                log.logDebug(this, "Issuing initial search(" + name + " , " + filter + "), index = " + this.index);
                namingEnum = context.search(name, filter, cons);
                // Calling hasMore tests for an empty result; a false value makes the finally block
                // close everything.
                success = namingEnum != null && namingEnum.hasMore();
                this.page++;
                log.logDebug(this, "Initial search completed, success = " + success);
            } else {
                //
                // Otherwise fetch the next page if requested
                //
                
                if (LdapConfig.isPagedSearchEnabled() && rootDSE.supportsPagedSearch())
                {
                    byte[] cookie = getPageCookie();
                    // A null or zero-length cookie means the server has sent its last page;
                    // success stays false, so the finally block closes this object.
                    if (cookie != null && cookie.length != 0)
                    {
                        // The cookie is sent back with the same name, filter and scope so the
                        // server continues where the previous page ended.
                        Control control = new PagedResultsControl(pageSize, cookie, true);
                        context.setRequestControls(new Control[]{control});
                        
                        log.logDebug(this, "Issuing page search(" + name + ", " + filter + "), index = " + this.index + " page = " + this.page);
                        namingEnum = context.search(name, filter, cons);
                        success = namingEnum != null && namingEnum.hasMore();
                        this.page++;
                        log.logDebug(this, "Page search completed, success = " + success);
                    }
                }
            }
        } catch (LDAPServerException e) {
            log.logError(this, "fetchPage failed", e);            
            PartialResultsException exception = new PartialResultsException("fetchPage failed", e); 
            status.setException(exception);
            status.setStatusCode(SearchResultsStatus.PARTIAL);
            throw exception;
        } catch (NamingException e) {
            log.logError(this, "fetchPage failed", e);            
            PartialResultsException exception = new PartialResultsException("fetchPage failed", e); 
            status.setException(exception);
            status.setStatusCode(SearchResultsStatus.PARTIAL);
            throw exception;
        } catch (IOException e) {
            log.logError(this, "fetchPage failed", e);            
            PartialResultsException exception = new PartialResultsException("fetchPage failed", e); 
            status.setException(exception);
            status.setStatusCode(SearchResultsStatus.PARTIAL);
            throw exception;
        } finally {
            try 
            {
                if (context != null)
                {
                    // The paged control is cleared after every search so it is not sent with later
                    // requests on this context.
                    context.setRequestControls(null);
                }
            } catch (NamingException e) {
                log.logError("Error clearing context controls", e);
            } finally {
				// Runs after the controls are cleared, whether the fetch was empty or failed.
				if (!success) 
					close();
            }
        }
        log.logDebug(this, "fetchPage returning " + success);
        return success;
    }


    /**
     * 
     * @see SearchResults#clear()
     */
    public void clear() 
    {
        log.logDebug(this, "clear()");
        close();
    }

    /**
     * 
     * @see SearchResults#isEmpty()
     */
    public boolean isEmpty() throws PartialResultsException
    {
        log.logDebug(this, "isEmpty()");
        boolean result = false; 
        
        try
        {
            // Before the first page is fetched it is fetched here; a search with no entries closes.
            if (!closed && namingEnum == null && page == 0)
                fetchPage();
            // After the first fetch this checks only the current page's enumeration, not whether
            // the server holds further pages.
            result = closed ? true : (namingEnum != null && !namingEnum.hasMore());
        } catch (NamingException e) {
            throw new PartialResultsException("Error in isEmpty", e);
        }

        return result;
    }

    /**
     * 
     * @see SearchResults#isSorted()
     */
    public boolean isSorted() throws PartialResultsException
    {
        log.logDebug(this, "isSorted()");
        return false;
    }

    /**
     * @return true if this collection of search result objects was closed by
     *         a previous close() call to this object.
     */

    public boolean isClosed() throws PartialResultsException
    {
        return closed;
    }
    
    /**
     * 
     * @see SearchResults#iterator()
     */
    public SearchResultsIterator iterator()
    {
        log.logDebug( this, "iterator()" );
        return new PagedIterator();
    }
    
    private class PagedIterator implements SearchResultsIterator
    {
        public PagedIterator()
        {
            
        }
        
        /**
         * 
         * @see SearchResultsIterator#hasNext()
         */
        public boolean hasNext() throws PartialResultsException
        {
            boolean result = false;
            
            try {
                // Once any error has set a non-OK status code, hasNext answers false without
                // contacting the server.
                if (status.getStatusCode() == SearchResultsStatus.OK)
                {
                    result = namingEnum != null && namingEnum.hasMore();
                    if (!result)
                    {
                        // The current page is drained, so the next page is requested; if there is
                        // none, fetchPage closes this object and hasNext answers false.
                        result = fetchPage();
                    }
                }
            } catch (LimitExceededException e) {
                log.logError(this, "Limit exceeded in hasNext", e);
                status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
                status.setException(new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED", e));
                throw new PartialResultsException("com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED");
            } catch (NamingException e) {
                log.logError( "Naming exception in PagedIterator.hasNext()", e );
                status.setStatusCode( SearchResultsStatus.PARTIAL );
                status.setException( new PartialResultsException( "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e ) );
                throw new PartialResultsException( "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR" );
            }
            
            return result;
        }
        
        /**
         * 
         * @see SearchResultsIterator#next()
         */
        public Object next() throws PartialResultsException
        {
            Object result = null;
            try {
                // next does not check the status; it fetches a new page itself when the current
                // one is drained, and it answers null instead of throwing when no page remains.
                boolean more = namingEnum != null && namingEnum.hasMore(); 
                if (more)
                {
                    // Answers the raw entry from the JNDI enumeration; no object factory converts
                    // it.
                    result = namingEnum.next();
                    index++;
                } else {
                    if (fetchPage())
                    {
                        result = namingEnum.next();
                        index++;
                    }
                }
            } catch (LimitExceededException e) {
                log.logError(this, "Limit exceeded in next", e);
                status.setStatusCode( SearchResultsStatus.SIZE_LIMIT_EXCEEDED );
                status.setException( new PartialResultsException( "com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED", e ) );
                throw new PartialResultsException( "com.ibm.itim.dataservices.model.SIZE_LIMIT_EXCEEDED", e );
            } catch (NamingException e) {
                log.logError( "Naming exception in PagedIterator.next()", e );
                status.setStatusCode( SearchResultsStatus.PARTIAL );
                status.setException( new PartialResultsException( "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e ) );
                throw new PartialResultsException( "com.ibm.itim.dataservices.model.UNSPECIFIED_PARTIAL_ERROR", e );

            }
            return result;
        }
        
        /**
         * 
         * @see SearchResultsIterator#remove()
         */
        public void remove()
        {
            
        }
    }

    /**
     * The size is not known for paged results; always answers -1.
     * 
     * @see SearchResults#size()
     */
    public int size() throws PartialResultsException
    {
        log.logDebug(this, "size()");
        return -1;
    }

    /**
     * The size is not known for paged results; always answers -1.
     *  
     * @see SearchResults#size(SearchResultsStatus)
     */
    public int size(SearchResultsStatus status)
    {        
        log.logDebug(this, "size(SearchResultsStatus)");
        return -1;
    }
    
    /**
     * 
     * @see SearchResults#toCollection()
     */
    public Collection toCollection() throws PartialResultsException
    {
        log.logDebug(this, "toCollection()");
        // If hasNext or next throws, the exception propagates and the entries collected so far are
        // lost.
        java.util.Collection result = new java.util.ArrayList();
        SearchResultsIterator it = iterator();
        
        while (it.hasNext())
        {
            result.add(it.next());
        }
        
        return result;
    }
	
    /**
     * Answer the search results as a collection; on error the results read
     * so far are answered and the error is recorded in the status.
     * 
     * @see SearchResults#toCollection(SearchResultsStatus)
     */
    public Collection toCollection(SearchResultsStatus status)
    {
        log.logDebug(this, "toCollection(SearchResultsStatus)");
        
        Collection result = null;
        
        try {
            // The list is created before the loop, so on error the entries read so far are still
            // answered rather than null.
            result = new java.util.ArrayList();
            SearchResultsIterator it = iterator();
            
            while (it.hasNext())
            {
                result.add(it.next());
            }
            
            return result;
        } catch (PartialResultsException e) {
            status.setException(e);
            // This sets SIZE_LIMIT_EXCEEDED in the caller's status for any
            // PartialResultsException, while the iterator has also recorded its own code in this
            // object's status.
            status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
        }
    
        return result;
	}
    
    /**
     * 
     * @see SearchResults#getStatus()
     */
    public SearchResultsStatus getStatus()
    {
        log.logDebug(this, "getStatus()");
        // Answers the live shared status object, which later iterator errors keep updating, not a
        // copy.
        return this.status;
    }
}
