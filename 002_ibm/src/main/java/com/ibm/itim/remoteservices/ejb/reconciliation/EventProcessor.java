package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.common.AttributeChanges;
import com.ibm.itim.common.AttributeValues;
import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;

import java.util.Collection;
import java.util.List;

/**
 * Applies the events a service sends (an entry added, changed or deleted on the resource) to the
 * directory. An added entry comes with its name's parts (one AttributeValues per part), a
 * changed or deleted one as a filter that finds it.
 */
public interface EventProcessor {

	/**
	 * Finds the entry of the service that the filter matches. ObjectNotFoundException means no
	 * entry matches.
	 */
	DirectoryObject lookup(Service service, String filter) throws ObjectNotFoundException, RemoteServicesException;

	/**
	 * nameComponents holds one AttributeValues per part of the new entry's name.
	 */
	RequestStatus processAddRequest(Service service, List nameComponents, Collection objectClasses,
			AttributeValues attributes) throws RemoteServicesException;

	RequestStatus processModifyRequest(Service service, String filter, AttributeChanges changes)
			throws RemoteServicesException;

	RequestStatus processDeleteRequest(Service service, String filter) throws RemoteServicesException;
}
