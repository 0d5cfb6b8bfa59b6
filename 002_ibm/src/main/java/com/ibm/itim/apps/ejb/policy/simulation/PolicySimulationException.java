package com.ibm.itim.apps.ejb.policy.simulation;

import com.ibm.itim.exception.ITIMException;

/** A policy simulation could not stage or read its results. */
public class PolicySimulationException extends ITIMException {
	private static final long serialVersionUID = 1L;

	public static final String SIMULATION_FAILED = "com.ibm.itim.apps.ejb.policy.simulation.SIMULATION_FAILED";

	public PolicySimulationException(String messageId, Throwable cause) {
		super(messageId, cause);
	}

	/** The exception to throw for a failure: itself when it is one already, else one wrapping it. */
	public static PolicySimulationException wrapPolicySimulationException(Exception e) {
		// Returning an existing one unchanged keeps its own message id, rather than nesting it
		// under SIMULATION_FAILED.
		if (e instanceof PolicySimulationException)
			return (PolicySimulationException) e;
		return new PolicySimulationException(SIMULATION_FAILED, e);
	}
}
