package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.WorkflowItem;

/**
 * Keeps cached workflow items apart from their users: an item is cloned when it goes into the
 * cache and when it is handed out, so a change reaches the cache only when it is put back.
 */
public class WorkflowItemCloneCacheStrategyHandler {

	public WorkflowItemCloneCacheStrategyHandler() {
		super();
	}

	/** The value to keep for the value put into the cache. */
	public Object onPut(final Object value) {
		// Only a WorkflowItem is cloned; any other value, null too, is kept as given.
		return value instanceof WorkflowItem ? ((WorkflowItem) value).clone() : value;
	}

	/** The value to hand out for the value kept in the cache. */
	public Object onGet(final Object value) {
		// Cloned again on each get, so two callers do not share one item.
		return value instanceof WorkflowItem ? ((WorkflowItem) value).clone() : value;
	}
}
