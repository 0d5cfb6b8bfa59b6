package com.ibm.itim.workflow.engine;

/**
 * The workflow data are not as the engine expects them (an item that must exist is missing, ...).
 */
public class AssertionFailure extends WorkflowRuntimeException {

	public static final String ASSERTION_FAILURE = "com.ibm.itim.workflow.engine.ASSERTION_FAILURE"; //$NON-NLS-1$

	public AssertionFailure(final Object context, final String messageId, final Object tokens, final Exception cause) {
		super(context, messageId, tokens, cause);
	}

	/**
	 * The failure for the exception met while running the execution context (or none).
	 */
	public static RuntimeException wrapException(final Object context, final Exception e) {
		// An assertion failure is returned as is. Any other exception is wrapped, with
		// ASSERTION_FAILURE passed as the default message id.
		if (e instanceof AssertionFailure)
			return (AssertionFailure) e;
		return new AssertionFailure(context, messageIdOf(e, ASSERTION_FAILURE), tokensOf(e), e);
	}
}
