package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.remoteservices.provider.SearchResults;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.admin.ejb.ProcessManagerHome;
import com.ibm.itim.workflow.model.type.WorkflowState;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

/**
 * Tells a reconciliation when to stop: when it has run longer than its maximum duration, or when
 * the workflow process of its request (the request id is the id of the process' activity) is no
 * longer running. A stopped reconciliation's search is closed.
 */
class ReconciliationTerminator {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ReconciliationTerminator.class);

	private final String requestID;
	private final long deadline;
	private boolean timedOut;
	private boolean terminated;

	ReconciliationTerminator(String requestID, long maxDuration) {
		this.requestID = requestID;
		// A maximum duration of zero or less means no limit. Long.MAX_VALUE is a deadline the
		// clock never passes, and it avoids adding a duration to now.
		this.deadline = maxDuration > 0 ? System.currentTimeMillis() + maxDuration : Long.MAX_VALUE;
	}

	boolean isTimedOut() {
		// Once timed out it stays timed out, and the clock is no longer read.
		if (!timedOut && System.currentTimeMillis() > deadline)
			timedOut = true;
		return timedOut;
	}

	boolean isTerminated() {
		return terminated || isTimedOut();
	}

	/** Asks the workflow whether the request's process still runs; closes the search when not. */
	void checkTerminated(SearchResults results) {
		// The workflow is asked only while the reconciliation is neither stopped nor timed out. A
		// terminated flag never goes back to false.
		if (!terminated && !isTimedOut())
			terminated = !processRunning();
		// The search is closed on every check after stopping, not only the first. A failure to
		// close is logged and not thrown.
		if (isTerminated() && results != null) {
			try {
				results.close();
			} catch (RemoteServicesException e) {
				traceLogger.exception(Level.DEBUG_MIN, this, "checkTerminated", e);
			}
		}
	}

	private boolean processRunning() {
		long activityID;
		try {
			// A request id that is not a number, or is 0, has no activity to ask about. The
			// process then counts as running, so only the deadline can stop the reconciliation.
			activityID = Long.parseLong(requestID);
		} catch (NumberFormatException e) {
			return true;
		}
		if (activityID == 0)
			return true;
		try {
			ProcessManagerHome home = (ProcessManagerHome) EJBFactory.getHome("wf_ejb.enroleejb.ProcessManagerHome",
					ProcessManagerHome.class);
			ProcessManager processManager = home.create();
			long processID = processManager.getActivityInfo(activityID).getProcessId();
			// A process id of 0 means the activity has no process, and that counts as not running.
			return processID != 0 && WorkflowState.isRunningState(processManager.getProcessInfo(processID).getState());
		} catch (Exception e) {
			// the workflow cannot be asked now: the reconciliation goes on
			traceLogger.exception(Level.DEBUG_MIN, this, "processRunning", e);
			return true;
		}
	}
}
