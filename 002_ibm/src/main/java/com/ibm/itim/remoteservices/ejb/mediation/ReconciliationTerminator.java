package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.SearchResults;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells a reconciliation when to stop: when it has run longer than its maximum duration, or when
 * its request was cancelled. A stopped reconciliation's search is closed.
 */
class ReconciliationTerminator {
	private static final Set cancelled = new HashSet();

	private final String requestID;
	private final long deadline;
	private boolean timedOut;
	private boolean terminated;

	ReconciliationTerminator(String requestID, long maxDuration) {
		this.requestID = requestID;
		this.deadline = maxDuration > 0 ? System.currentTimeMillis() + maxDuration : Long.MAX_VALUE;
	}

	/** Asks the reconciliation of the request to stop. */
	static void cancel(String requestID) {
		synchronized (cancelled) {
			cancelled.add(requestID);
		}
	}

	boolean isTimedOut() {
		if (!timedOut && System.currentTimeMillis() > deadline)
			timedOut = true;
		return timedOut;
	}

	boolean isTerminated() {
		if (!terminated) {
			synchronized (cancelled) {
				terminated = isTimedOut() || cancelled.contains(requestID);
			}
		}
		return terminated;
	}

	/** Closes the search when the reconciliation is to stop. */
	void checkTerminated(SearchResults results) {
		if (isTerminated() && results != null) {
			try {
				results.close();
			} catch (RemoteServicesException e) {
				// the search is dropped anyway
			}
			synchronized (cancelled) {
				cancelled.remove(requestID);
			}
		}
	}
}
