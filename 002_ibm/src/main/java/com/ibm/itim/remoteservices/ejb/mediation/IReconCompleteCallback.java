package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.ProcessResult;

import java.io.Serializable;

/**
 * Told when a reconciliation started with it has ended: the service and the result of the
 * reconciliation process. It travels with the reconciliation message and the process, so it is
 * serializable.
 */
public interface IReconCompleteCallback extends Serializable {

	void reconciliationComplete(DistinguishedName serviceDN, ProcessResult result);
}
