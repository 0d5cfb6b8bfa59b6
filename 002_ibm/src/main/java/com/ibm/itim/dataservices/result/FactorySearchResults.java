package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.ldap.LDAPObject;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * Search results that convert each raw SearchResult into an object created by an
 * ObjectFactory from an LDAPObject relative to the search base.
 */
public class FactorySearchResults implements SearchResults {

	private ObjectFactory factory;

	private String
		searchBase;


	private SearchResults rawResults;

	private SystemLog
		log = SystemLog.getInstance();

	private boolean
		closed;
	
	/*
	* searchBase: 
	* the base from which the original search was run.
	* Needed by the factory method to create a DirectoryObject.
	*/
	public FactorySearchResults(
			DistinguishedName searchBase,
			SearchResults rawResults,
			ObjectFactory factory)
	{
		this.rawResults = rawResults;
		this.factory = factory;
		// remember who the rawResults were retrieved relative to
		this.searchBase = searchBase.toString();
		closed = false;
	}

    /**
	 * Clears the underlying raw results, if any.
     */
    public void clear() {
		// Leaves the closed flag untouched.
		if (rawResults != null) rawResults.clear();
    }

    /**
     * Closes the underlying raw results, if any, and marks these results as closed.
	 */
    public void close() {

		log.logDebug( this, "Closing...");
		if( rawResults != null) rawResults.close();
		closed = true;
    }

    /**
	 *  @return true if these results are closed or the underlying raw results are empty.
	 */
    public boolean isEmpty() throws PartialResultsException {
		log.logDebug( this, "isEmpty()");
		// When closed, the raw results are never asked. Otherwise a null rawResults fails here and
		// in most of the methods below.
		return closed || rawResults.isEmpty(); // terminates early
    }

    /**
	 * Returns true if the search result elements collection is sorted, false otherwise.
	 */
    public boolean isSorted() throws PartialResultsException {
		log.logDebug( this, "isSorted()");
		return rawResults.isSorted();
    }


    /**
	 * @return true if close() has been called on these results.
     */
    public boolean isClosed() throws PartialResultsException {
		// Only reflects this object's close() call, not whether rawResults were closed elsewhere.
		return closed;
    }

    /**
     * Returns null for a null source. The first element that is not a SearchResult aborts the
     * whole conversion.
     */
    private Collection convertCollection(Collection source)
        throws PartialResultsException
    {
		log.logDebug( this, "convertCollection()");
		Collection result = null;
        try {
            // if the source is null (e.g. if the query returned no results)
            //  then result is null too
            if (source != null) {
                // must create a collection of factory-created objects
                result = new ArrayList();
                Iterator it = source.iterator();

                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof SearchResult) {
                        // must create an object from the SearchResult
                        result.add(createResultObject((SearchResult)obj));
                    }
                    else {
                        throw new PartialResultsException(
                            "Factory needs a SearchResult, not a " +
                            obj.getClass().getName());
                    }
                }
            }
		} catch (NamingException e) {
			log.logError(this, "Error creating directory object", e);
            throw new PartialResultsException("Error creating directory object", e);
        }
        return result;
    }

	/**
	 * @return a SearchResultsIterator over the elements of
	 *	search result collection. Uses an iterator implementation 
     * which converts each SearchResult into a factory-created object.
     */
    public SearchResultsIterator iterator() {
		log.logDebug( this, "iterator()");
		// A closed instance still hands out an iterator over the raw results.
		return new FactorySearchResultsIterator(rawResults.iterator());
    }
    /**
	 *  The behavior of this method is unspecified if the search results are closed.
     *
	 * @return the size of the underlying raw results
     */
    public int size() throws PartialResultsException{
		log.logDebug( this, "size()");
		// The count is of raw entries, so -1 (unknown) passes straight through.
		return rawResults.size();
    }

    /**
	 * Delegates to the underlying raw results.
     */
    public int size(SearchResultsStatus status) {
		log.logDebug(this, "size(SearchResultsStatus)");
		return rawResults.size(status);
    }

    /**
	 *  The behavior of this method is unspecified if the search results are closed.
	 * @return the search results as a Collection; element order is undefined.
	 *	The caller must check for null result.
     */
    public Collection toCollection() throws PartialResultsException {
		log.logDebug( this, "toCollection()");
		Collection source = rawResults.toCollection();
		if ( source != null ) {
			return convertCollection(source);
		}
		else {
			return null;
		}
    }

    /**
	 * If the results cannot be converted, sets the exception and the partial
	 * results status code on the given status and returns null.
     */
    public Collection toCollection(SearchResultsStatus status) {
		log.logDebug( this, "toCollection(SearchResultsStatus)");
		Collection result = null;
		// The raw status may already report partial results. What was read is still converted.
		Collection source = rawResults.toCollection(status);
		if ( source !=null ) {
			try {
				result = convertCollection( source );
			} catch( PartialResultsException e ) {
                log.logError( this, "Could not convert the results", e );
				// Overwrites any status set by the raw results, and the partially read source is
				// discarded.
				status.setException( e );
				status.setStatusCode( SearchResultsStatus.SIZE_LIMIT_EXCEEDED );
			}
		}
		return result;
    }

    /**
	 * @return a SearchResultsStatus object describing the current state of the underlying search results instance
     */
    public SearchResultsStatus getStatus() {
		log.logDebug( this, "getStatus()");
		return rawResults.getStatus();
    }


    private Object createResultObject(SearchResult result) throws NamingException {
		Attributes attributes = result.getAttributes();
        Collection erAttributes = LdapUtil.getObjectAttributes(attributes); 
        // The entry name comes from SearchResult.getName(), relative to searchBase.
        LDAPObject lo = new LDAPObject(searchBase, result.getName(), erAttributes);
        return factory.createObject(lo);
    }

    private class FactorySearchResultsIterator implements SearchResultsIterator {
    	SearchResultsIterator
    		resultIterator;
    	
    	FactorySearchResultsIterator(SearchResultsIterator iterator) {
    		resultIterator = iterator;
    	}
    	
    	/* (non-Javadoc)
		 * @see com.ibm.itim.dataservices.model.SearchResultsIterator#hasNext()
		 */
		public boolean hasNext() throws PartialResultsException {
			return (resultIterator != null) && resultIterator.hasNext();
		}
		
		/* (non-Javadoc)
		 * @see com.ibm.itim.dataservices.model.SearchResultsIterator#next()
		 */
		public Object next() throws PartialResultsException {
			Object result = resultIterator != null ? resultIterator.next(): null;

			// A null from the raw iterator passes through unconverted.
			if ( result != null ) {
				if (result instanceof SearchResult) {
					try {
						result = createResultObject((SearchResult) result);
					} catch (NamingException e) {
						throw new PartialResultsException("Factory method failed", e);
					}
				}
				else {
	                throw new PartialResultsException( "Could not create an LDAPObject using " + result.getClass().getName() );
				}
			}
			
			return result;
		}

		/* (non-Javadoc)
		 * @see com.ibm.itim.dataservices.model.SearchResultsIterator#remove()
		 */
		public void remove() {
			log.logDebug( this, "remove()");
            // Fails with NullPointerException if there is no raw iterator.
            resultIterator.remove();
		}
    	
    }
}
