package com.ibm.itim.workflow.engine;

import com.ibm.itim.exception.ITIMException;

/**
 * A work item could not be locked, delegated, deferred or given to another participant.
 */
public class WorkItemManagerException extends ITIMException {

	/**
	 * Has no cause. WorkItemManager always uses the other constructor so the store failure is
	 * kept.
	 */
	public WorkItemManagerException(final String messageId, final Object[] tokens) {
		super(messageId, tokens, null);
	}

	public WorkItemManagerException(final String messageId, final Object[] tokens, final Throwable cause) {
		super(messageId, tokens, cause);
	}
}
