/*
 * Carries one write to the work item store, passing ORDER_WORK_ITEM to its superclass; write()
 * picks the store call from the info's type first and only then from the operation code.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;

/**
 * Writes a work item (operation 0 creates it, another updates it) or creates a participant of one.
 */
public class WorkItemWriteOperation extends WriteOperation {

	public static final int CREATE = 0;

	private final int operation;
	private final Object info;

	public WorkItemWriteOperation(final int operation, final Object info) {
		super(ORDER_WORK_ITEM);
		this.operation = operation;
		this.info = info;
	}

	protected void write() throws EntityFailure {
		// Tested before the operation, so a ParticipantInfo is created even when operation is not
		// CREATE; any other info must be a WorkItemInfo or the cast throws.
		if (info instanceof ParticipantInfo) {
			WorkItemStore.getInstance().create((ParticipantInfo) info);
		} else if (operation == CREATE) {
			WorkItemStore.getInstance().create((WorkItemInfo) info);
		} else {
			WorkItemStore.getInstance().update((WorkItemInfo) info);
		}
	}

	public String toString() {
		return "WorkItemWriteOperation(" + operation + ", " + info + ")";
	}
}
