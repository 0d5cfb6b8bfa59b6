/*
 * Persists one synchronization point, which is identified by process, activity design id and loop
 * index as in SynchPointKey. write() lets the DeferredWriteVOWrapper's state choose create or
 * update on SynchPointStore, then marks the wrapper written.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.SynchPointInfo;
import com.ibm.itim.workflow.model.type.SynchPointStore;

/**
 * Writes a created or changed synchronization point of the transaction cache (and marks it written).
 */
public class SynchPointWriteOperation extends WriteOperation {

	/**
	 * The three key fields serve only toString; the store reads the wrapped SynchPointInfo.
	 */
	private final long processId;
	private final String designId;
	private final int index;
	private final DeferredWriteVOWrapper wrapper;

	public SynchPointWriteOperation(final long processId, final String designId, final int index, final DeferredWriteVOWrapper wrapper) {
		super(ORDER_SYNCH_POINT);
		this.processId = processId;
		this.designId = designId;
		this.index = index;
		this.wrapper = wrapper;
	}

	protected void write() throws EntityFailure {
		if (wrapper.getState() == DeferredWriteVOWrapper.STATE_CREATED) {
			SynchPointStore.getInstance().create((SynchPointInfo) wrapper.getValue());
		} else if (wrapper.getState() == DeferredWriteVOWrapper.STATE_UPDATED) {
			SynchPointStore.getInstance().update((SynchPointInfo) wrapper.getValue());
		}
		// This runs whether or not a store call happened, so a loaded wrapper also ends as
		// written, and a failed store call leaves the state as it was.
		wrapper.setWritten();
	}

	public String toString() {
		return "SynchPointWriteOperation(" + processId + "," + designId + "," + index + ", " + wrapper + ")";
	}
}
