package com.ibm.di.exception;

/**
 * Stand-in for the directory-integrator client: a failure of an adapter (assembly line) of the
 * dispatcher.
 */
public class AdaptersException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdaptersException(String message) {
		super(message);
	}
}
