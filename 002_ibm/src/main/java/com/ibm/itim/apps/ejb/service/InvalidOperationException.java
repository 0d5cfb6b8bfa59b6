package com.ibm.itim.apps.ejb.service;

/** A manual service was given a notice for an operation it does not have. */
public class InvalidOperationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by ManualService for operation names outside ManualService.OPERATIONS.
	 */
	public InvalidOperationException(String message) {
		super(message);
	}
}
