package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DirectoryObject;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.domain.Service;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.AsynchronousResponse;

import java.util.Collection;

/**
 * Business methods of the event manager session bean (EventManagerBean), through which a service
 * looks up entries, answers asynchronous requests and reads the directory schema.
 */
public interface EventManagerInterface {

	/**
	 * Not finding the entry is reported apart from the other failures, as ObjectNotFoundException.
	 */
	DirectoryObject lookup(Service service, String entryDN)
			throws RemoteServicesException, ObjectNotFoundException;

	void processAsynchronousResponse(AsynchronousResponse response)
			throws RemoteServicesException;

	/**
	 * Takes a collection of names and returns a collection of their schema definitions.
	 */
	Collection getClassSchema(Collection classNames)
			throws RemoteServicesException;

	Collection getAttributeSchema(Collection attributeNames)
			throws RemoteServicesException;
}
