/*
 * Hands out a new, stateless AccountEventProcessor on every call, so callers never share one.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessor;
import com.ibm.itim.remoteservices.ejb.reconciliation.EventProcessorFactory;

/**
 * The event processor of services with accounts.
 */
public class AccountEventProcessorFactory extends EventProcessorFactory {

	public EventProcessor getEventProcessor() {
		return new AccountEventProcessor();
	}
}
