package com.ibm.itim.orchestration;

import com.ibm.itim.exception.ITIMException;

/**
 * An operation could not be started or run by the orchestrator.
 */
public class OrchestrationException extends ITIMException {
	private static final long serialVersionUID = 15035822871695L;

	public OrchestrationException(String messageId, Object[] tokens, Throwable cause) {
		// cause may be null.
		super(messageId, tokens, cause);
	}
}
