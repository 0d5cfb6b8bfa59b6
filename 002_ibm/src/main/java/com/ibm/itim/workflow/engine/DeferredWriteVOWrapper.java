package com.ibm.itim.workflow.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * A value in the transaction cache of the workflow data mediator, with the state of its deferred
 * write: loaded (unchanged), created, updated, or written (to the database at the end of the
 * transaction; the next read makes it a loaded value again).
 */
public class DeferredWriteVOWrapper {

	/**
	 * A created value stays created until it is written. Only loaded or written values become
	 * updated.
	 */
	public static final short STATE_LOADED = 0;
	public static final short STATE_CREATED = 1;
	public static final short STATE_UPDATED = 2;
	public static final short STATE_WRITTEN = 3;

	private Object value;
	private short state;
	private long loadTime;
	private long updateTime;
	private final List writtenValues = new ArrayList();

	public DeferredWriteVOWrapper(final Object value, final short state, final long loadTime, final long updateTime) {
		this.value = value;
		this.state = state;
		this.loadTime = loadTime;
		this.updateTime = updateTime;
	}

	/** A copy of the wrapper that holds the given value. */
	DeferredWriteVOWrapper copy(final Object newValue) {
		// The copy has its own list of written values holding the same elements, so adding to one
		// list leaves the other unchanged.
		final DeferredWriteVOWrapper copy = new DeferredWriteVOWrapper(newValue, state, loadTime, updateTime);
		copy.writtenValues.addAll(writtenValues);
		return copy;
	}

	public Object getValue() {
		return value;
	}

	/** Sets the value; a written value becomes a loaded one. */
	public void setValue(final Object value) {
		this.value = value;
		// Created and updated states are kept, so a pending write is not lost by replacing the
		// value.
		if (state == STATE_WRITTEN) {
			state = STATE_LOADED;
		}
	}

	public int getState() {
		return state;
	}

	/** Marks the value changed: a loaded value must be updated; a created one stays to be created. */
	public void setUpdated() {
		// A created value stays created, so the store gets a create and not an update of a row
		// that does not exist. The update time is set on every call.
		if (state == STATE_LOADED || state == STATE_WRITTEN) {
			state = STATE_UPDATED;
		}
		updateTime = System.currentTimeMillis();
	}

	/** Marks the value written to the database. */
	public void setWritten() {
		// Set whatever the state was before, including loaded.
		state = STATE_WRITTEN;
	}

	/** True while the value has a change that is not written yet. */
	public boolean isWriteState() {
		return state == STATE_CREATED || state == STATE_UPDATED;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(final long loadTime) {
		this.loadTime = loadTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	/** Keeps a copy of a value as it was written in this transaction. */
	public void addWrittenValue(final Object writtenValue) {
		writtenValues.add(writtenValue);
	}

	public List getWrittenValues() {
		// The wrapper's own list, not a copy.
		return writtenValues;
	}

	public String toString() {
		return "DeferredWriteVOWrapper(state=" + state + ", " + value + ")";
	}
}
