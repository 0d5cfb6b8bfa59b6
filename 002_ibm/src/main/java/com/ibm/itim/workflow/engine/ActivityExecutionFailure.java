package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * An activity could not be run: the message id and tokens of the failure, and the process and
 * activity it happened in.
 */
public class ActivityExecutionFailure extends ITIMException {

	/**
	 * The message id for a failure that brings no message id of its own. Its one token is the
	 * exception's string.
	 */
	static final String ACTIVITY_EXECUTION_FAILURE = "com.ibm.itim.workflow.engine.ACTIVITY_EXECUTION_FAILURE"; //$NON-NLS-1$

	private final long processId;
	private final long activityId;

	public ActivityExecutionFailure(final ExecutionContext context, final String messageId, final Object[] tokens,
			final Exception cause) {
		super(messageId, tokens, cause);
		// Without a context, both the process id and the activity id are 0.
		this.processId = context == null ? 0L : context.getProcessId();
		this.activityId = context == null ? 0L : context.getActivityId();
	}

	/** The failure for an exception met while running the activity of the context. */
	public static ActivityExecutionFailure wrapException(final ExecutionContext context, final Exception e) {
		// An existing failure is returned unchanged, so it keeps the process and activity ids it
		// was made with.
		if (e instanceof ActivityExecutionFailure)
			return (ActivityExecutionFailure) e;
		// An ITIM exception with a message id keeps that id and its tokens. Anything else gets the
		// generic message.
		if (e instanceof ITIMException && ((ITIMException) e).getMessageId() != null)
			return new ActivityExecutionFailure(context, ((ITIMException) e).getMessageId(),
					((ITIMException) e).getTokens(), e);
		return new ActivityExecutionFailure(context, ACTIVITY_EXECUTION_FAILURE, new Object[] { String.valueOf(e) }, e);
	}

	public long getProcessId() {
		return processId;
	}

	public long getActivityId() {
		return activityId;
	}

	/** The message in its stored XML form, as an activity result keeps it. */
	public String toXML() {
		return XMLExceptionUtil.toXML(getMessageId(), getTokens());
	}
}
