package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.util.XMLExceptionUtil;

/**
 * A script of a process or activity failed: the message id and tokens of the failure.
 */
public class ScriptEvaluationException extends ITIMException {

	private final long processId;
	private final long activityId;

	/**
	 * The message id and tokens describe the failure. The ids are read from the context once, when
	 * the exception is made.
	 */
	public ScriptEvaluationException(final ExecutionContext context, final String messageId, final Object[] tokens,
			final Exception cause) {
		super(messageId, tokens, cause);
		// Without a context, both ids are 0.
		this.processId = context == null ? 0L : context.getProcessId();
		this.activityId = context == null ? 0L : context.getActivityId();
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
