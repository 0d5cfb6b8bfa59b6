package com.ibm.itim.dataservices.model;

/**
 * Walks the results of a directory search, reading them as it goes.
 */
public interface SearchResultsIterator {
	boolean hasNext() throws PartialResultsException;

	/**
	 * Reading the next result can show that the results are incomplete, so hasNext and next both
	 * throw.
	 */
	Object next() throws PartialResultsException;

	void remove();
}
