package com.ibm.itim.remoteservices.ejb.reconciliation;

import com.ibm.itim.messaging.MessageReceiver;

/**
 * The base of the receivers of reconciliation messages: each starts the reconciliation its
 * message asks for.
 */
public abstract class ReconciliationMessageReceiver extends MessageReceiver {
}
