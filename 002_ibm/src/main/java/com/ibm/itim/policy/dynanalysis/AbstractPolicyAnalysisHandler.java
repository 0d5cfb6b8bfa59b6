package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.StandardExceptionParameters;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

/**
 * The base of analysis handlers: the analysis they work for, and what every analysis does at
 * the steps of its run (a change that needs no analysis ends it as COMPLETED). Subclasses add
 * what their kind of analysis does at each step.
 */
public abstract class AbstractPolicyAnalysisHandler implements IPolicyAnalysisHandler, Cloneable {
	private static final PDLogger trace = JLogUtil.getTraceLogger(AbstractPolicyAnalysisHandler.class);

	/**
	 * Every status and worker-count write uses this id.
	 */
	protected String analysisId;

	public AbstractPolicyAnalysisHandler() {
	}

	public String getAnalysisId() {
		return analysisId;
	}

	/** A change that needs no analysis: the analysis is complete. */
	public Object handleInsignificantChanges() {
		updateStatus(PolicyAnalysisState.COMPLETED, "handleInsignificantChanges");
		return null;
	}

	/** A unit of work is about to start: one more worker on the analysis. */
	public void onAnalysisUnitCreate() {
		try {
			// A failed write is logged and not thrown, so a worker never fails over the counter.
			new PolicyAnalysisDAO(analysisId).incrementStartedWorkersCount();
		} catch (PolicyAnalysisException e) {
			StandardExceptionParameters.logException(this, "onAnalysisUnitCreate", e);
			trace.exception(Level.DEBUG_MIN, this, "onAnalysisUnitCreate", e);
		}
	}

	/** A unit of work could not be made: the analysis failed. */
	public void onAnalysisUnitCreateFail() {
		updateStatus(PolicyAnalysisState.FAILED, "onAnalysisUnitCreateFail");
	}

	/** The actions of a unit of work were handled (handleActions); a step subclasses may add to. */
	public void onActionsHandled() {
		trace.text(Level.DEBUG_MAX, this, "onActionsHandled", analysisId);
	}

	/** All the data was partitioned. */
	public void onPartitioningComplete() {
		updateStatus(PolicyAnalysisState.PARTITIONING_COMPLETE, "onPartitioningComplete");
	}

	/** The compliance issues of the accounts are gone (they were evaluated again). */
	public void removeComplianceIssues(DistinguishedName[] accounts) {
		// Only traces how many accounts were given. Null counts as 0.
		trace.text(Level.DEBUG_MAX, this, "removeComplianceIssues", String.valueOf(accounts == null ? 0 : accounts.length));
	}

	/**
	 * Shared by the steps that move the analysis to a state. The method argument names the step in
	 * the logs, and failures are logged only.
	 */
	private void updateStatus(int status, String method) {
		try {
			new PolicyAnalysisDAO(analysisId).updateStatus(status);
		} catch (PolicyAnalysisException e) {
			StandardExceptionParameters.logException(this, method, e);
			trace.exception(Level.DEBUG_MIN, this, method, e);
		}
	}

	public Object clone() {
		try {
			// A shallow copy: the clone works for the same analysisId.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since the class implements Cloneable.
			throw new IllegalStateException(e);
		}
	}
}
