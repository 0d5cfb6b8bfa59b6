package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.ejb.reconciliation.ReconciliationMessageDestination;

/**
 * The reconciliation queue as the messages of account reconciliations use it; they are handed to
 * the receiver that starts the reconciliation process.
 */
class ServiceProviderReconciliationMessageDestination extends ReconciliationMessageDestination {
	/**
	 * Adds nothing to its superclass: it uses the same queue and the same receiver.
	 */
	private static final long serialVersionUID = 1L;
}
