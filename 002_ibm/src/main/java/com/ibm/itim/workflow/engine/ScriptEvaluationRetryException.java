package com.ibm.itim.workflow.engine;

/**
 * A script of an activity failed in a way that may succeed when the activity is run again.
 */
public class ScriptEvaluationRetryException extends ScriptEvaluationException {

	/**
	 * runScript catches this type before its parent type and reruns the script.
	 */
	public ScriptEvaluationRetryException(final ExecutionContext context, final String messageId,
			final Object[] tokens, final Exception cause) {
		super(context, messageId, tokens, cause);
	}
}
