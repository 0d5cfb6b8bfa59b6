package com.ibm.itim.dataservices.model;

import java.util.Collection;

/**
 * The results of a directory search: read lazily through {@link #iterator()}, or all at once. A
 * search that could not return everything (size limit, failed referral) reports it through a
 * {@link PartialResultsException} or, for the forms that take one, a {@link SearchResultsStatus}.
 */
public interface SearchResults {
	void clear();

	void close();

	boolean isEmpty() throws PartialResultsException;

	boolean isSorted() throws PartialResultsException;

	boolean isClosed() throws PartialResultsException;

	/**
	 * Results are read as the iterator moves, so an incomplete result shows up from its hasNext or
	 * next.
	 */
	SearchResultsIterator iterator();

	/**
	 * Counting may need the results read, which is why this form can throw.
	 */
	int size() throws PartialResultsException;

	/** The number of results; a partial result sets the status instead of throwing. */
	int size(SearchResultsStatus status);

	Collection toCollection() throws PartialResultsException;

	/** All results; a partial result sets the status instead of throwing. */
	Collection toCollection(SearchResultsStatus status);

	SearchResultsStatus getStatus();
}
