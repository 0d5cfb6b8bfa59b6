package com.ibm.itim.workflow.engine;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The transaction cache of the workflow data mediator: values go in and come out through the
 * handler's strategy; the key and entry views (in the order the keys were first put) show the
 * values as kept.
 */
public class StrategyCache {

	private final DeferredWriteVOWrapperCacheStrategyHandler handler;
	private final Map map = new LinkedHashMap();

	public StrategyCache(final DeferredWriteVOWrapperCacheStrategyHandler handler) {
		this.handler = handler;
	}

	/**
	 * A key that was never put reaches onGet as null.
	 */
	public DeferredWriteVOWrapper get(final Object key) {
		return handler.onGet((DeferredWriteVOWrapper) map.get(key));
	}

	public void put(final Object key, final DeferredWriteVOWrapper value) {
		map.put(key, handler.onPut(value));
	}

	/**
	 * Both views bypass the handler. They show the values that onPut returned, and removals or
	 * setValue through them change the cache.
	 */
	public Collection keySet() {
		return map.keySet();
	}

	public Set entrySet() {
		return map.entrySet();
	}

	public void clear() {
		map.clear();
	}
}
