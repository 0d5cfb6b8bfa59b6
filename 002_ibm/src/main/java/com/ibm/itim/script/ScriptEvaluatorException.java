package com.ibm.itim.script;

import com.ibm.itim.exception.ITIMException;

/**
 * A script could not be set up or evaluated: a message id with its tokens, and the cause.
 */
public class ScriptEvaluatorException extends ITIMException {

	/**
	 * The same as the three-argument form with a null cause.
	 */
	public ScriptEvaluatorException(String msg, Object[] tokenValues) {
		super(msg, tokenValues, null);
	}

	public ScriptEvaluatorException(String msg, Object[] tokenValues, Throwable throwable) {
		super(msg, tokenValues, throwable);
	}

	public ScriptEvaluatorException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
