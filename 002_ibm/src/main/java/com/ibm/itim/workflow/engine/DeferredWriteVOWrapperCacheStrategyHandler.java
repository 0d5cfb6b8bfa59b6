package com.ibm.itim.workflow.engine;

/**
 * Applies the strategy of the item handler to the value inside each deferred write wrapper: the
 * cache keeps its own wrapper and item, and hands out copies.
 */
public class DeferredWriteVOWrapperCacheStrategyHandler {

	private final WorkflowItemCloneCacheStrategyHandler itemHandler;

	public DeferredWriteVOWrapperCacheStrategyHandler(final WorkflowItemCloneCacheStrategyHandler itemHandler) {
		this.itemHandler = itemHandler;
	}

	public DeferredWriteVOWrapper onPut(final DeferredWriteVOWrapper wrapper) {
		// A null wrapper gives null. Otherwise the result is a new wrapper with the same state and
		// times, around the item as the item handler returns it.
		return wrapper == null ? null : wrapper.copy(itemHandler.onPut(wrapper.getValue()));
	}

	public DeferredWriteVOWrapper onGet(final DeferredWriteVOWrapper wrapper) {
		return wrapper == null ? null : wrapper.copy(itemHandler.onGet(wrapper.getValue()));
	}
}
