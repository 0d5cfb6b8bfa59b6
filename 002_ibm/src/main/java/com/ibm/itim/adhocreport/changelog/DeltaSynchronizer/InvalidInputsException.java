package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.exception.ITIMException;

/** The arguments of the change-log synchronization program are missing or wrong. */
public class InvalidInputsException extends ITIMException {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message id, with no arguments or cause.
	 */
	public InvalidInputsException(String messageId) {
		super(messageId);
	}
}
