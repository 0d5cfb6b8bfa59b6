/*
 * Persists one process held in a DeferredWriteVOWrapper on ProcessStore: a created wrapper is
 * inserted, an updated one is updated, and any other state makes no store call.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.ProcessStore;

/**
 * Writes a created or changed process of the transaction cache (and marks it written).
 */
public class ProcessWriteOperation extends WriteOperation {

	private final long processId;
	private final DeferredWriteVOWrapper wrapper;

	public ProcessWriteOperation(final long processId, final DeferredWriteVOWrapper wrapper) {
		super(ORDER_PROCESS);
		this.processId = processId;
		this.wrapper = wrapper;
	}

	protected void write() throws EntityFailure {
		if (wrapper.getState() == DeferredWriteVOWrapper.STATE_CREATED) {
			ProcessStore.getInstance().create((ProcessInfo) wrapper.getValue());
		} else if (wrapper.getState() == DeferredWriteVOWrapper.STATE_UPDATED) {
			ProcessStore.getInstance().update((ProcessInfo) wrapper.getValue());
		}
		// This is reached even when no store call was made, so isWriteState() is false afterwards;
		// a thrown store failure skips it.
		wrapper.setWritten();
	}

	public String toString() {
		return "ProcessWriteOperation(" + processId + ", " + wrapper + ")";
	}
}
