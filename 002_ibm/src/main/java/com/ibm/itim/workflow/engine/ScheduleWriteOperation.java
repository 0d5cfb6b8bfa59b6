/*
 * Submits a ScheduledMessage to the scheduler during the deferred writes, tied to a process id and
 * optionally to a second string reference. The three-argument constructor passes null for that
 * reference, and write() then uses the two-argument submit.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.scheduling.ScheduledMessage;
import com.ibm.itim.scheduling.SchedulerBean;
import com.ibm.itim.scheduling.SchedulingException;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;

/**
 * Stores a scheduled message with its reference (the process) and, where given, its second
 * reference.
 */
public class ScheduleWriteOperation extends WriteOperation {

	/**
	 * This is used only by toString.
	 */
	private final int operation;
	private final ScheduledMessage message;
	private final long refId;
	private final String refId2;

	public ScheduleWriteOperation(final int operation, final ScheduledMessage message, final long refId) {
		this(operation, message, refId, null);
	}

	public ScheduleWriteOperation(final int operation, final ScheduledMessage message, final long refId,
			final String refId2) {
		super(ORDER_OTHER);
		this.operation = operation;
		this.message = message;
		this.refId = refId;
		this.refId2 = refId2;
	}

	protected void write() throws EntityFailure {
		try {
			// Picks the submit overload by whether a second reference was given; a new
			// SchedulerBean is made for each write.
			if (refId2 == null)
				new SchedulerBean().submit(message, refId);
			else
				new SchedulerBean().submit(message, refId, refId2);
		} catch (SchedulingException e) {
			// A scheduling failure leaves write() as an EntityServiceFailure carrying the same
			// message id and tokens.
			throw new EntityServiceFailure(e.getMessageId(), e.getTokens());
		}
	}

	public String toString() {
		return "ScheduleWriteOperation(" + operation + ", " + refId + ", " + refId2 + ")";
	}
}
