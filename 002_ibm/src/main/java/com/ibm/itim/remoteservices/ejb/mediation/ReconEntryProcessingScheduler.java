package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.RequestStatus;
import com.ibm.itim.remoteservices.provider.SearchResult;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

/**
 * Hands the entries of a reconciliation to its handler one by one, until the reconciliation is to
 * stop; an entry that fails is counted, and the reconciliation ends with warnings.
 */
class ReconEntryProcessingScheduler {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ReconEntryProcessingScheduler.class);
	private static final String ENTRIES_FAILED = "com.ibm.itim.remoteservices.ejb.mediation.ReconEntryProcessingScheduler.ENTRIES_FAILED";

	private final ReconEntryHandler handler;
	private final ReconciliationTerminator terminator;
	private int failed;

	ReconEntryProcessingScheduler(ReconEntryHandler handler, ReconciliationTerminator terminator) {
		this.handler = handler;
		this.terminator = terminator;
	}

	/**
	 * Thread.interrupted clears the flag, so the interrupt is reported only through the exception.
	 */
	void schedule(SearchResult entry) throws InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
		// Once terminated, later entries are dropped without being counted.
		if (terminator.isTerminated())
			return;
		try {
			handler.process(entry);
		} catch (RemoteServicesException e) {
			// The failure is counted and logged, not rethrown, so the remaining entries are still
			// handled.
			failed++;
			traceLogger.exception(Level.DEBUG_MIN, this, "schedule", e, String.valueOf(entry.getDN()));
		}
	}

	/** The results once every entry is handled; a failed search leaves the local accounts alone. */
	ReconciliationResults getReconciliationResults(boolean failure) throws RemoteServicesException {
		boolean terminated = terminator.isTerminated();
		// A failed, skipped or dropped entry leaves its user id unseen, so removal runs only when
		// none occurred.
		handler.finish(failure || failed > 0 || terminated);
		RequestStatus status;
		// Precedence: search failure, then failed entries (reported with their count), then
		// termination, then success.
		if (failure) {
			status = new RequestStatus(RequestStatus.UNSUCCESSFUL);
		} else if (failed > 0) {
			status = new RequestStatus(RequestStatus.WARNING, ENTRIES_FAILED);
			status.addReasonMessageArg(Integer.valueOf(failed));
		} else if (terminated) {
			status = new RequestStatus(RequestStatus.WARNING);
		} else {
			status = new RequestStatus(RequestStatus.SUCCESSFUL);
		}
		return new ReconciliationResults(status, handler.getProcessData());
	}
}
