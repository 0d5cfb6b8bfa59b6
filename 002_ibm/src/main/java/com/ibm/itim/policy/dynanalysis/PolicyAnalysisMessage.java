package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.messaging.MessageObject;

/**
 * Starts an analysis of a change: the change, whether it simulates (context 0) or enforces (1),
 * the analysis's id and the handler of its results.
 */
public class PolicyAnalysisMessage extends MessageObject {
	private static final long serialVersionUID = 1L;

	private final ISystemChangeEvent event;
	private final int context;
	/**
	 * The analysis id keys the POLICY_ANALYSIS row that holds this analysis's status.
	 */
	private final String analysisId;
	private final IPolicyAnalysisHandler handler;

	public PolicyAnalysisMessage(ISystemChangeEvent event, int context, String analysisId, IPolicyAnalysisHandler handler) {
		super(null);
		this.event = event;
		this.context = context;
		this.analysisId = analysisId;
		this.handler = handler;
	}

	public ISystemChangeEvent getEvent() {
		return event;
	}

	public int getContext() {
		return context;
	}

	public String getAnalysisId() {
		return analysisId;
	}

	public IPolicyAnalysisHandler getHandler() {
		return handler;
	}
}
