package com.ibm.itim.workflow.reminder;

import com.ibm.itim.exception.ITIMException;

/**
 * A reminder of a work item could not be set up: its settings, template or schedule failed.
 */
public class ReminderException extends ITIMException {

	/**
	 * Always built with a cause; there is no constructor without one.
	 */
	public ReminderException(final String messageId, final Object[] tokens, final Throwable cause) {
		super(messageId, tokens, cause);
	}
}
