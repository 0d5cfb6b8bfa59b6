/*
 * Serves a list held in memory through the SearchResults interface. Size and emptiness come
 * straight from the list, iteration walks it, and toCollection returns copies. The status is
 * always OK, and close only sets a flag, so iteration still works after close.
 */
package com.ibm.itim.dataservices.result;

import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.SearchResultsException;
import com.ibm.itim.dataservices.model.SearchResultsIterator;
import com.ibm.itim.dataservices.model.SearchResultsStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Search results already held in memory.
 */
public class CollectionSearchResults implements SearchResults {
	private ArrayList results;
	private final boolean sorted;
	private boolean closed = false;
	private final SearchResultsStatus status = new SearchResultsStatus(SearchResultsStatus.OK, null);

	/**
	 * The list is held as given, not copied, so later changes to it by the caller show in these
	 * results; null gives an empty list.
	 */
	public CollectionSearchResults(ArrayList results, boolean sorted) {
		this.results = results == null ? new ArrayList() : results;
		this.sorted = sorted;
	}

	/**
	 * Results of a collection; with copy the collection is copied, else it is held as given
	 * (and must be a list).
	 */
	public CollectionSearchResults(Collection results, boolean sorted, boolean copy)
			throws SearchResultsException {
		if (results == null)
			this.results = new ArrayList();
		else if (copy || results instanceof ArrayList == false)
			this.results = new ArrayList(results);
		else
			this.results = (ArrayList) results;
		this.sorted = sorted;
	}

	/**
	 * Replaces the list rather than emptying it, so a list held from the caller is left unchanged.
	 */
	public void clear() {
		results = new ArrayList();
	}

	public void close() {
		closed = true;
	}

	public boolean isEmpty() {
		return results.isEmpty();
	}

	public boolean isSorted() {
		return sorted;
	}

	public boolean isClosed() {
		return closed;
	}

	public SearchResultsIterator iterator() {
		final Iterator it = results.iterator();
		return new SearchResultsIterator() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return it.next();
			}

			// Removes from the held list, which is the caller's own list when it was not copied.
			public void remove() {
				it.remove();
			}
		};
	}

	public int size() {
		return results.size();
	}

	public int size(SearchResultsStatus status) {
		return results.size();
	}

	public Collection toCollection() {
		return new ArrayList(results);
	}

	public Collection toCollection(SearchResultsStatus status) {
		return new ArrayList(results);
	}

	public SearchResultsStatus getStatus() {
		return status;
	}
}
