package com.ibm.itim.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most a given number of entries, dropping the one used least recently when
 * a new one would pass that bound.
 */
public class LRUHashMap extends LinkedHashMap {
	private static final long serialVersionUID = 1L;

	public static final int DEFAULT_MAX_ENTRIES = 100;

	private final int maxEntries;

	public LRUHashMap() {
		this(DEFAULT_MAX_ENTRIES, 0.75F);
	}

	/** A map of at most <code>maxEntries</code> entries. */
	public LRUHashMap(int maxEntries, float loadFactor) {
		// Access order true: get moves an entry to the end, so the eldest is the one used least
		// recently.
		super(16, loadFactor, true);
		this.maxEntries = maxEntries;
	}

	public int getMaxEntries() {
		return maxEntries;
	}

	protected boolean removeEldestEntry(Map.Entry eldest) {
		// Checked after each put; with maxEntries 0 every new entry is dropped at once.
		return size() > maxEntries;
	}
}
