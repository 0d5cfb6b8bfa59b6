package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.workflow.model.type.ProcessResult;

import java.util.ArrayList;

/**
 * The outcome of a reconciliation: its status and the process data handed to the workflow (the
 * accounts it gave owners, and those it left orphans).
 */
class ReconciliationResults {
	private final RequestStatus status;
	private final ArrayList processData;

	ReconciliationResults(RequestStatus status, ArrayList processData) {
		this.status = status;
		this.processData = processData;
	}

	RequestStatus getRequestStatus() {
		return status;
	}

	/** "SS" for success, "SW" with warnings, "SF" for a failure, with the status' message. */
	ProcessResult getProcessResult() {
		// WARNING is tested before success, so a status with warnings is never reported as "SS".
		String summary = status.getStatus() == RequestStatus.WARNING ? "SW" : status.succeeded() ? "SS" : "SF";
		// The XML form of the message is preferred; the reason message is used only when there is
		// none.
		String message = status.getXMLFormattedMessage();
		return new ProcessResult(5, summary, message != null ? message : status.getReasonMessage(), processData);
	}
}
