package com.ibm.itim.workflow.engine;

import com.ibm.itim.workflow.model.type.WorkflowItem;

/**
 * A committed workflow item in the global cache, with the times it was loaded and last updated.
 */
public class GlobalCacheVOWrapper {

	private final WorkflowItem item;
	private final long loadTime;
	private final long updateTime;

	/**
	 * An update time of 0 means no update is recorded.
	 */
	public GlobalCacheVOWrapper(final WorkflowItem item, final long loadTime) {
		this(item, loadTime, 0);
	}

	public GlobalCacheVOWrapper(final WorkflowItem item, final long loadTime, final long updateTime) {
		this.item = item;
		this.loadTime = loadTime;
		this.updateTime = updateTime;
	}

	public WorkflowItem getItem() {
		return item;
	}

	public long getLoadTime() {
		return loadTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}
}
