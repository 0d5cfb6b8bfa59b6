package com.ibm.itim.workflow.engine;

import com.ibm.itim.util.LRUHashMap;

/**
 * The cache of committed workflow items shared by all transactions: it keeps the most recently
 * used ones, at most the given number.
 */
public class GlobalCache extends LRUHashMap {

	public GlobalCache(final int maxEntries) {
		// maxEntries bounds the size, and 0.75 is the load factor of the map.
		super(maxEntries, 0.75f);
	}
}
