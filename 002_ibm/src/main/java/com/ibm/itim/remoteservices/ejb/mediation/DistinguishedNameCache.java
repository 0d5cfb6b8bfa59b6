package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.LRUHashMap;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Map;

/**
 * Names already resolved during a feed or reconciliation (e.g. role and supervisor names to
 * their entries), the least recently used dropped beyond its limit; it counts its hits and misses.
 * A name known to resolve to nothing is kept with an empty name.
 */
class DistinguishedNameCache {
	/**
	 * Only the metrics go to this logger, at DEBUG_MID.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(DistinguishedNameCache.class);

	private final String name;
	private final Map entries;
	private long hits;
	private long misses;

	/** A cache of at most limit names. */
	DistinguishedNameCache(String name, int limit) {
		this.name = name;
		// LRUHashMap drops the least recently used name once more than limit are kept.
		this.entries = new LRUHashMap(limit, 0.75f);
	}

	/** A cache whose limit is the enrole property given, else the default. */
	DistinguishedNameCache(String name, String limitProperty, int defaultLimit) {
		this(name, limit(limitProperty, defaultLimit));
	}

	/**
	 * A missing, empty or unparsable enrole property gives the default; any exception while
	 * reading it is swallowed.
	 */
	private static int limit(String property, int defaultLimit) {
		try {
			String value = PropertiesManager.gInstance().getProperty("enrole", property);
			return value == null || value.length() == 0 ? defaultLimit : Integer.parseInt(value);
		} catch (Exception e) {
			return defaultLimit;
		}
	}

	/**
	 * A null result counts as a miss, so callers cannot tell an absent name from a stored null.
	 */
	synchronized DistinguishedName get(String key) {
		DistinguishedName dn = (DistinguishedName) entries.get(key);
		if (dn == null)
			misses++;
		else
			hits++;
		return dn;
	}

	/**
	 * Not counted as a hit or a miss.
	 */
	synchronized void put(String key, DistinguishedName dn) {
		entries.put(key, dn);
	}

	synchronized void logMetrics() {
		traceLogger.text(Level.DEBUG_MID, this, "logMetrics", name + " cache: " + entries.size() + " entries, " + hits
				+ " hits, " + misses + " misses");
	}
}
