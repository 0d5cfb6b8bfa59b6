package com.ibm.itim.workflow.engine;

/**
 * A service the workflow engine relies on (the database, the directory, ...) failed; the work may
 * succeed when it is run again.
 */
public class RemoteServiceFailure extends WorkflowRuntimeException {

	public static final String REMOTE_SERVICE_FAILURE = "com.ibm.itim.workflow.engine.REMOTE_SERVICE_FAILURE"; //$NON-NLS-1$

	public RemoteServiceFailure(final Object context, final String messageId, final Object tokens, final Exception cause) {
		super(context, messageId, tokens, cause);
	}

	/**
	 * The failure for the exception met while running the execution context (or none).
	 */
	public static RuntimeException wrapException(final Object context, final Exception e) {
		// A remote service failure is returned as is. Any other exception is wrapped, with
		// REMOTE_SERVICE_FAILURE passed as the default message id.
		if (e instanceof RemoteServiceFailure)
			return (RemoteServiceFailure) e;
		return new RemoteServiceFailure(context, messageIdOf(e, REMOTE_SERVICE_FAILURE), tokensOf(e), e);
	}
}
