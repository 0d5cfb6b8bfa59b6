/*
 * Names the reconciliation queue from the enrole properties and supplies its receiver, created by
 * reflection from a fixed class name with its no-argument constructor.
 */
package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.messaging.MessagingException;

/**
 * The queue of reconciliation messages (enrole.messaging.reconciliationQueue in the enrole
 * properties, by default that key itself); its messages start reconciliations of services.
 */
public class ReconciliationMessageDestination extends MessageDestination {
	private static final long serialVersionUID = 1L;
	public static final String RECONCILIATION_QUEUE_KEY = "enrole.messaging.reconciliationQueue";
	private static final String RECEIVER = "com.ibm.itim.remoteservices.ejb.mediation.ServiceProviderReconciliationMessageReceiver";

	public ReconciliationMessageDestination() {
		super(queueName());
	}

	protected ReconciliationMessageDestination(String queueName) {
		super(queueName);
	}

	static String queueName() {
		try {
			String name = PropertiesManager.gInstance().getProperty("enrole", RECONCILIATION_QUEUE_KEY);
			// A missing or empty property, or any failure reading the properties, yields the key
			// itself as queue name.
			return name != null && name.length() > 0 ? name : RECONCILIATION_QUEUE_KEY;
		} catch (Exception e) {
			return RECONCILIATION_QUEUE_KEY;
		}
	}

	public MessageReceiver getReceiver() throws MessagingException {
		try {
			// Any failure to load or build the receiver is rethrown as MessagingException carrying
			// the cause.
			return (MessageReceiver) Class.forName(RECEIVER).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new MessagingException(e.getMessage(), e);
		}
	}
}
