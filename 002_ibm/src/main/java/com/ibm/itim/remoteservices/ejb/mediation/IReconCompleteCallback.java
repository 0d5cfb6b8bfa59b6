package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.workflow.model.type.ProcessInfo;

import java.io.Serializable;

/**
 * Told when a reconciliation started with it has ended: the reconciliation process as it ended
 * (its state and result). It travels with the reconciliation message and the process, so it is
 * serializable.
 */
public interface IReconCompleteCallback extends Serializable {

	/**
	 * ReconciliationCallback calls this from processCompleted.
	 */
	void reconciliationCompleted(ProcessInfo process);
}
