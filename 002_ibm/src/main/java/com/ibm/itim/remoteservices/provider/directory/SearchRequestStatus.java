/*
 * Wraps a JNDI search enumeration as SearchResults. Each call to next() converts one entry's
 * attributes through AgentDataConverter and moves the object class values out of them. The status
 * starts as successful. When hasNext or next fails, it is replaced by an unsuccessful one carrying
 * the naming exception's message. A failure in close throws but leaves the status as it was.
 */
package com.ibm.itim.remoteservices.provider.directory;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.itim.remoteservices.provider.SearchResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * The entries of a JNDI search of a service, one by one: the object class attribute
 * ("objectclass", or "objectclasses" as agents name it) becomes the object classes of the
 * result. The status turns unsuccessful when reading the results fails.
 */
class SearchRequestStatus implements SearchResults {
	private static final String SEARCH_FAILED = "com.ibm.itim.remoteservices.provider.directory.SearchRequestStatus.SEARCH_FAILED";

	private final NamingEnumeration results;
	private RequestStatus status = new RequestStatus(RequestStatus.SUCCESSFUL);

	SearchRequestStatus(NamingEnumeration results) {
		this.results = results;
	}

	public boolean hasNext() throws RemoteServicesException {
		try {
			// A null enumeration reads as having no results.
			return results != null && results.hasMore();
		} catch (NamingException e) {
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
			throw new RemoteServicesException(SEARCH_FAILED, new Object[] { e.getMessage() }, e);
		}
	}

	public SearchResult next() throws RemoteServicesException {
		try {
			javax.naming.directory.SearchResult entry = (javax.naming.directory.SearchResult) results.next();
			AttributeValues values = new AgentDataConverter().createModelAttributes(entry.getAttributes());
			Collection objectClasses = new ArrayList();
			// The loop walks a copy of the values, so removing an attribute inside it does not
			// touch the collection being iterated. An entry with objectclass=[top, person] and
			// cn=[a] gives object classes [top, person] and attributes holding only cn. If both
			// names appear, their values are joined.
			for (Iterator it = new ArrayList(values.values()).iterator(); it.hasNext();) {
				AttributeValue value = (AttributeValue) it.next();
				if (value.getName().equalsIgnoreCase("objectclass") || value.getName().equalsIgnoreCase("objectclasses")) {
					objectClasses.addAll(value.getValues());
					values.remove(value.getName());
				}
			}
			return new SearchResult(entry.getName(), objectClasses, values);
		} catch (NamingException e) {
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL, e.getMessage());
			throw new RemoteServicesException(SEARCH_FAILED, new Object[] { e.getMessage() }, e);
		}
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public void close() throws RemoteServicesException {
		try {
			if (results != null)
				results.close();
		} catch (NamingException e) {
			throw new RemoteServicesException(SEARCH_FAILED, new Object[] { e.getMessage() }, e);
		}
	}
}
