package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

/**
 * Makes the event processor of one kind of service.
 */
public abstract class EventProcessorFactory {

	/**
	 * Subclasses need a reachable no-argument constructor, because EventProcessorFactoryLookup
	 * makes them by reflection.
	 */
	public abstract EventProcessor getEventProcessor() throws RemoteServicesException;
}
