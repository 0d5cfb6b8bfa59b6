package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * The entries a search of a service returns, read one by one; the status tells how the search
 * ended.
 */
public interface SearchResults {

	boolean hasNext() throws RemoteServicesException;

	SearchResult next() throws RemoteServicesException;

	/**
	 * Meaningful once reading ends, since a failed read can change it.
	 */
	RequestStatus getRequestStatus();

	void close() throws RemoteServicesException;
}
