package com.ibm.itim.remoteservices.ejb.reconciliation;

/**
 * The event processor of identity feeds: their entries are people.
 */
public class PersonEventProcessorFactory extends EventProcessorFactory {

	public EventProcessor getEventProcessor() {
		// Each call returns a new processor, so nothing is shared between callers.
		return new PersonEventProcessor();
	}
}
