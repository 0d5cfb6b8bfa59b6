package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.messaging.MessageObject;

/** One unit of work of an analysis and the handler of its results. */
public class AnalysisUnitMessage extends MessageObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The unit travels with its handler so that the receiver can pass the actions it finds to this
	 * analysis's handler.
	 */
	private final ServiceEnforcementChangeAnalysisUnit unit;
	private final IPolicyAnalysisHandler handler;

	public AnalysisUnitMessage(ServiceEnforcementChangeAnalysisUnit unit, IPolicyAnalysisHandler handler) {
		super(null);
		this.unit = unit;
		this.handler = handler;
	}

	public ServiceEnforcementChangeAnalysisUnit getAnalysisUnit() {
		return unit;
	}

	public IPolicyAnalysisHandler getHandler() {
		return handler;
	}
}
