package com.ibm.passwordrules;

import com.ibm.itim.exception.ITIMException;

/**
 * The password generator made its largest number of attempts without a password that keeps
 * every rule.
 */
public class IterationsExceededException extends ITIMException {
	private static final long serialVersionUID = -1383093546620307404L;
	/**
	 * Public, so callers can match this message id.
	 */
	public static final String ITERATIONS_EXCEEDED
		= "com.ibm.passwordrules.IterationsExceededException.ITERATIONS_EXCEEDED";

	public IterationsExceededException(int iterations) {
		// The number of attempts becomes a string token.
		super(ITERATIONS_EXCEEDED, new Object[] { String.valueOf(iterations) }, null);
	}
}
