package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;
import com.ibm.itim.logging.SystemLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Flattens any number of SearchResults into one. Each query method below loops over the children
 * in append order and stops at the first child that decides the answer.
 */
public class CompositeSearchResults implements SearchResults {
        private SystemLog log = SystemLog.getInstance();
    /**
     * Public constructor.
     */
    public CompositeSearchResults() {
        results = new ArrayList();
    }
    
    private List results;

    /**
     * Walks the children in append order. The children list is read lazily, so results appended
     * before the first hasNext() or next() call are still seen.
     */
    private class CompositeResultsIterator implements SearchResultsIterator {
        
        private SearchResultsIterator resultsIterator;
        private Iterator collectionIterator;
        private Object next;
        private SearchResultsIterator lastIterator;
        
        public CompositeResultsIterator() {}
        
        /**
         * Returns an iterator that still has elements, or null once every child is spent. Children
         * that are empty or closed are skipped, so with [empty, closed, A] iteration starts at A.
         */
        private SearchResultsIterator getIterator() throws PartialResultsException {
        	SearchResultsIterator result = null;
            // The list iterator is created on first use. A later append() after this point would
            // make the underlying ArrayList iterator fail on its next call.
            if ((collectionIterator == null) && (results != null) && results.size() > 0) {
                collectionIterator = results.iterator();
            }
            // The current child is kept until it runs dry. Only then does the list move on, which
            // keeps each child's elements together.
            if ((resultsIterator != null) && resultsIterator.hasNext()) {
                result = resultsIterator;
            } else if ((collectionIterator != null) && collectionIterator.hasNext()) {
                SearchResults nextResults = (SearchResults) collectionIterator.next();
                // This local shadows the field. The field is only updated below, once a usable
                // child has been found.
                SearchResultsIterator resultsIterator = nextResults.iterator();
                // Keeps advancing past children that yield nothing. It stops at the last child
                // even if that one is also unusable.
                while (((resultsIterator.hasNext() == false) || (nextResults.isClosed() == true)) && collectionIterator.hasNext()) {
                    nextResults = (SearchResults) collectionIterator.next();
                    resultsIterator = nextResults.iterator();
                }
                // The last child reached may still be empty or closed. In that case null is
                // returned and iteration ends.
                if ((nextResults.isClosed() == false) && resultsIterator.hasNext()) {
                    this.resultsIterator = resultsIterator;
                    result = resultsIterator;
                }
                return result;
            }

            return result;
        }
        
        /** 
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() throws PartialResultsException {
            boolean result = false;
            SearchResultsIterator iterator = getIterator();
            if (iterator != null) {
                result = iterator.hasNext();
            } else {
                result = false;
            }
            
            return result;
        }

        /** 
         * @see java.util.Iterator#next()
         */
        public Object next() throws PartialResultsException {
            Object result = null;
            SearchResultsIterator iterator = getIterator();
            if (iterator != null) {
                // With no usable child this returns null instead of throwing, so callers must
                // check hasNext() first.
                result = iterator.next();
                lastIterator = iterator;
            } else {
                result = null;
            }
            return result;
        }

        /** 
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // remove() cannot throw PartialResultsException, so a failure is only logged.
            try {
                SearchResultsIterator iterator = (lastIterator != null) ? lastIterator : getIterator();
                if (iterator != null) {
                    iterator.remove();
                }
            } catch (PartialResultsException e) {
                log.logError(this, "Could not remove()", e);
            }
        }
    }

     /**
     * Append additional search results to this one and return the total number of search result collections.
     * 
     * @param results     The additional search results to append.
     * @return            The number of search result collections in the superset.
     */
    public int append(SearchResults results) {
        // The same SearchResults may be appended twice, and its elements then count twice in
        // size() and toCollection().
        this.results.add(results);
        return this.results.size();
    }

    /**
     * Releases any memory associated with these search results. The results are not closed.
     * @see #close()
     */
    public void clear() {
        // Only drops the references; the children stay open, so call close() first if they hold
        // network resources.
        results.clear();
    }

    /**
     * Releases network resources associated with these search results and all of the underlying results.
     * @see #clear()
     */
    public void close() {
        log.logDebug(this, "Closing...");
        Iterator it = results.iterator();
        SearchResults results;
        while (it.hasNext()) {
            results = (SearchResults) it.next();
            results.close();
        }
    }

   /**
     * Returns true if there are no underlying search results or if all the underlying
     * search results are empty.
     * Note that this method may access the network if none of the underlying search results
     * have been iterated over yet.
     * @exception    PartialResultsException   If the results could not be accessed.
     *
     * @see #isClosed()
     * @see #isSorted()
     */
    public boolean isEmpty() throws PartialResultsException {
        // An empty composite counts as empty and closed, but not as sorted.
        if (results.size() == 0) {
            return true;
        }

        boolean empty = true;
        Iterator it = results.iterator();
        SearchResults results;
        // Stops at the first non-empty child, so later children are never touched.
        while (it.hasNext() && empty) {
            results = (SearchResults) it.next();
            empty = results.isEmpty();
        }

        return empty;
    }

    /**
     * Returns true if all of the underlying search results are sorted, false otherwise.
     * Returns false if there are no underlying search results.
     * @exception    PartialResultsException   If the results could not be accessed.
     *
     * @see #isEmpty()
     * @see #isClosed()
     */
    public boolean isSorted() throws PartialResultsException {
        // Sorted here only means each child is sorted on its own; the concatenation as a whole
        // need not be in order.
        if (results.size() == 0) {
            return false;
        }

        boolean sorted = true;
        Iterator it = results.iterator();
        SearchResults results;
        while (it.hasNext() && sorted) {
            results = (SearchResults) it.next();
            sorted = results.isSorted();
        }

        return sorted;
    }

    /**
     * Returns true if there are no underlying search results or if all of the
     * underlying search results are closed.
     * @exception    PartialResultsException   If the results could not be accessed.
     */
    public boolean isClosed() throws PartialResultsException {
        if (results.size() == 0) {
            return true;
        }

        boolean closed = true;
        Iterator it = results.iterator();
        SearchResults results;
        while (it.hasNext() && closed) {
            results = (SearchResults) it.next();
            closed = results.isClosed();
        }

        return closed;
    }

    /**
     * Returns a SearchResultsIterator over all elements of all the underlying 
     * search result collections.
     *
     * @return       A SearchResultsIterator over all collections of search results.
     */
    public SearchResultsIterator iterator() {
        // The iterator flattens all of the underlying results so that every element
        // comes out at the top level.
        return new CompositeResultsIterator();
    }

    /**
     * Returns the total number of elements in all the underlying search result collections.
     * <p>
     * If the size of any of the underlying search results is -1 (unknown), returns -1.
     * @exception    PartialResultsException   If the results could not be accessed.
     */
    public int size() throws PartialResultsException {
        int result = 0;
        Iterator it = results.iterator();
        SearchResults nextResults;
        // -1 means unknown size and sticks once seen. For example, sizes 3, 4 and -1 give -1,
        // while 3 and 4 give 7.
        while (it.hasNext() && result != -1) {
            nextResults = (SearchResults) it.next();
            // Each child's size() is called twice, so a child that computes its size pays that
            // cost twice.
            if (nextResults.size() == -1) {
                result = -1;
            } else {
                result += nextResults.size();
            }

        }
        return result;
    }

    /**
     * Returns the total number of elements in all the underlying search results.
     * If the results could not be accessed, the exception and the partial results
     * status code are stored in the given status and 0 is returned.
     *
     * @return       The number of elements in all of the underlying search results.
     */
    public int size(SearchResultsStatus status) {
        int result = 0;
        try {
            // Partial results of any cause are stored as SIZE_LIMIT_EXCEEDED. On failure 0 is
            // returned, not any partial count.
            result = size();
            status.setStatusCode(SearchResultsStatus.OK);
        } catch (PartialResultsException e) {
            status.setException(e);
            status.setStatusCode(SearchResultsStatus.SIZE_LIMIT_EXCEEDED);
        }
        return result;
    }

    /**
     * Returns the contents of all the underlying search results as a Collection.
     * If any of the results cannot be read, an exception is generated.
     * @exception    PartialResultsException   If the results could not be accessed.
     */
    public Collection toCollection() throws PartialResultsException {
        Collection result = new ArrayList();
        Iterator it = results.iterator();
        SearchResults nextResults;
        Collection coll;
        while (it.hasNext()) {
            nextResults = (SearchResults) it.next();
            coll = nextResults.toCollection();
            if (coll != null) {
                result.addAll(coll);
            }

        }
        return result;
    }

    /**
     * Returns the contents of the underlying search results as a Collection.
     * The given status is reset to OK and passed to each underlying search result;
     * collecting stops as soon as one of them reports a status other than OK.
     *
     * @return       The contents of this CompositeSearchResults as a Collection object.
     */
    public Collection toCollection(SearchResultsStatus status) {

        status.setStatusCode(SearchResultsStatus.OK);
        Collection result = new ArrayList();
        Iterator it = results.iterator();
        SearchResults nextResults;
        Collection coll;
        // Each child writes into the shared status, so the first child that reports a code other
        // than 0 ends collecting. The elements gathered so far are still returned.
        while (it.hasNext() && status.getStatusCode() == SearchResultsStatus.OK) {
            nextResults = (SearchResults) it.next();
                coll = nextResults.toCollection(status);
                if (coll != null) {
                    result.addAll(coll);
                }
            }
        return result;
    }

    /**
     * Returns information about the search results that is not available through any other means.
     * The statuses of the underlying search results is aggregated into a single status.
     * @return       A SearchResultsStatus object aggregating the state of the underlying search results.
     */
    public SearchResultsStatus getStatus() {
        SearchResultsStatus status = new SearchResultsStatus(SearchResultsStatus.OK, null);
        Iterator it = results.iterator();
        SearchResults nextResults;
        SearchResultsStatus nextStatus;
        // Only the first non-OK child status is reported; any later failures are hidden.
        while (it.hasNext() && status.getStatusCode() == SearchResultsStatus.OK) {
            nextResults = (SearchResults) it.next();
            nextStatus = nextResults.getStatus();
            if (nextStatus != null && nextStatus.getStatusCode() != SearchResultsStatus.OK) {
                status.setStatusCode(nextStatus.getStatusCode());
                status.setException(nextStatus.getException());
                }
            }
        return status;
    }

}
