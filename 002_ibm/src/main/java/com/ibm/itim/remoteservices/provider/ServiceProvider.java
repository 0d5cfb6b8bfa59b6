package com.ibm.itim.remoteservices.provider;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.util.Collection;

/**
 * A managed resource as the server reaches it: entries are added, changed, deleted and searched
 * under their names on the resource; every request carries the id of the server's request.
 */
public interface ServiceProvider {

	/**
	 * The request id is the server's id for this request and is passed on with it. The directory
	 * provider reports a failure to reach the resource as an unsuccessful status, not an
	 * exception.
	 */
	RequestStatus add(String dn, Collection objectClasses, AttributeValues attributes, String requestID)
			throws RemoteServicesException;

	RequestStatus modify(String dn, Collection objectClasses, AttributeChanges changes, String requestID)
			throws RemoteServicesException;

	RequestStatus delete(String dn, Collection objectClasses, String requestID)
			throws RemoteServicesException;

	SearchResults search(SearchCriteria criteria, String requestID) throws RemoteServicesException;

	/** True when the resource answers; a failure to reach it is the exception. */
	boolean test() throws RemoteServicesException;
}
