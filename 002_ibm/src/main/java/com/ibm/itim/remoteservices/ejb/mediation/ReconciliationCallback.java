package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.workflow.model.type.ICallback;
import com.ibm.itim.workflow.model.type.ProcessInfo;

/**
 * The workflow's callback of a reconciliation process: when the process completes, the
 * reconciliation's own callback is told.
 */
class ReconciliationCallback extends ICallback {
	/**
	 * Fixed, since the callback is stored with the workflow process.
	 */
	private static final long serialVersionUID = 1L;

	private final IReconCompleteCallback reconCompleteCallback;

	ReconciliationCallback(IReconCompleteCallback reconCompleteCallback)
			throws ModelCommunicationException, ObjectNotFoundException {
		this.reconCompleteCallback = reconCompleteCallback;
	}

	/**
	 * Passes the ended process through unchanged.
	 */
	public void processCompleted(ProcessInfo process) {
		reconCompleteCallback.reconciliationCompleted(process);
	}
}
