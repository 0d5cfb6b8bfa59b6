/*
 * Persists one relevant-data item of a process from its DeferredWriteVOWrapper: the wrapper's
 * state picks create or update on RelevantDataStore, and the wrapper is then marked written.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataStore;

/**
 * Writes a created or changed item of relevant data of the transaction cache (and marks it written).
 */
public class RelevantDataWriteOperation extends WriteOperation {

	/**
	 * processId and dataId only label toString; the store receives everything from the wrapped
	 * RelevantDataInfo.
	 */
	private final long processId;
	private final String dataId;
	private final DeferredWriteVOWrapper wrapper;

	public RelevantDataWriteOperation(final long processId, final String dataId, final DeferredWriteVOWrapper wrapper) {
		super(ORDER_DATA);
		this.processId = processId;
		this.dataId = dataId;
		this.wrapper = wrapper;
	}

	protected void write() throws EntityFailure {
		if (wrapper.getState() == DeferredWriteVOWrapper.STATE_CREATED) {
			RelevantDataStore.getInstance().create((RelevantDataInfo) wrapper.getValue());
		} else if (wrapper.getState() == DeferredWriteVOWrapper.STATE_UPDATED) {
			RelevantDataStore.getInstance().update((RelevantDataInfo) wrapper.getValue());
		}
		// This marks the wrapper written even for a loaded wrapper with no store call; a later
		// setValue turns it back into loaded.
		wrapper.setWritten();
	}

	public String toString() {
		return "RelevantDataWriteOperation(" + processId + "," + dataId + ", " + wrapper + ")";
	}
}
