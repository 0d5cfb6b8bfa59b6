/*
 * Persists one activity held in a DeferredWriteVOWrapper: write() reads the wrapper's state and
 * calls create or update on the ActivityStore. It then marks the wrapper written, so
 * isWriteState() turns false.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.ActivityInfo;
import com.ibm.itim.workflow.model.type.ActivityStore;

/**
 * Writes a created or changed activity of the transaction cache (and marks it written).
 */
public class ActivityWriteOperation extends WriteOperation {

	private final long activityId;
	private final DeferredWriteVOWrapper wrapper;

	public ActivityWriteOperation(final long activityId, final DeferredWriteVOWrapper wrapper) {
		super(ORDER_ACTIVITY);
		this.activityId = activityId;
		this.wrapper = wrapper;
	}

	protected void write() throws EntityFailure {
		if (wrapper.getState() == DeferredWriteVOWrapper.STATE_CREATED) {
			ActivityStore.getInstance().create((ActivityInfo) wrapper.getValue());
		} else if (wrapper.getState() == DeferredWriteVOWrapper.STATE_UPDATED) {
			ActivityStore.getInstance().update((ActivityInfo) wrapper.getValue());
		}
		// This also runs when neither branch matched, so a loaded wrapper ends as written too. A
		// failing create or update throws first and leaves the state unchanged.
		wrapper.setWritten();
	}

	public String toString() {
		return "ActivityWriteOperation(" + activityId + ", " + wrapper + ")";
	}
}
