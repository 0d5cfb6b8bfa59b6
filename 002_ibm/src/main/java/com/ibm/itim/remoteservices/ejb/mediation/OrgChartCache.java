package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.domain.OrganizationalContainerEntity;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A size-limited cache for Org Container objects.
 * 
 * Once the limit is reached, further entries are not cached.
 */
class OrgChartCache {

	/**
	 * used for trace logging
	 */
	static Class orgChartCacheClass;
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(orgChartCacheClass == null ? (orgChartCacheClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.OrgChartCache")) : orgChartCacheClass );
	private static final String CLASS_NAME = (orgChartCacheClass == null ? (orgChartCacheClass = classForName("com.ibm.itim.remoteservices.ejb.mediation.OrgChartCache")) : orgChartCacheClass).getName();

	private static final int DEFAULT_CACHE_SIZE = 1000;
	private static final String ENROLE_PROPERTIES = "enrole";
	private static final String CACHE_SIZE_PROP = "enrole.reconciliation.orgChartCacheSize";

	// Cache statistics
	private int orgChartCacheSize = DEFAULT_CACHE_SIZE;
	private long cacheHits = 0;
	private long cacheMisses = 0;
	private long cacheOverLimit = 0;

	private Map store = null;

	/* 
	 * Constructor to set the store based upon value in properties file
	 */
	OrgChartCache() {
		// Capacity comes from enrole.reconciliation.orgChartCacheSize, falling back to 1000 when
		// the property is absent, unreadable or not an integer.
		orgChartCacheSize = getCacheSize();
		store = new HashMap(orgChartCacheSize);
	}
	
	/*
	 * Constructor to set the store to the supplied limit
	 */
	OrgChartCache(int limit) {
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "OrgChartCache", new StringBuffer()
			.append("Setting cache limit to - ").append(limit)
			.toString()
		);

		orgChartCacheSize = limit;
		store = new HashMap(orgChartCacheSize);
	}

	/**
	 * Returns the cached value associated with the specified key.
	 * 
	 * @param key the key used to search the cache
	 * @return the object associated with the key, null otherwise
	 */
    synchronized OrganizationalContainerEntity get(String key) {
    	
    	OrganizationalContainerEntity cont = (OrganizationalContainerEntity) store.get(key);
    	
    	if (cont != null) {
    		cacheHits++;
    	} else {
    		cacheMisses++;
    	}
    	return cont;
    }

	/**
	 * Stores the value in the cache associated with the specified key,
	 * unless the cache size limit has been reached.
	 * 
	 * @param key the key used to store the cache
	 * @param entity the value stored in the cache
	 */
    synchronized void put(String key, OrganizationalContainerEntity entity) {
		
    	// Once the limit is reached new keys are dropped and counted, and existing entries are
    	// never evicted; because the check is on size, a put for a key already present is also
    	// refused when full.
    	if (store.size() < orgChartCacheSize) {
			store.put(key, entity);
		} else {
			cacheOverLimit++;
		}
    }
    
	/* 
	 * Log message with metrics
	 */
    void logMetrics() {
    	
    	// Reads the counters without synchronization, so figures may lag concurrent updates; the
    	// over-limit part appears only when at least one put was refused.
    	traceLogger.text(Level.DEBUG_MID, CLASS_NAME, "logMetrics", new StringBuffer()
    		.append("Number of Org Containers cached: ").append(store.size())
    		.append((cacheOverLimit > 0) ? (new StringBuffer().append("; not cached due to exceeding size limit of ").append(orgChartCacheSize).append(": ").append(cacheOverLimit)).toString() : "")
    		.append("\nNumber of Org Container cache Hits: ").append(cacheHits)
    		.append("; cache Misses: ").append(cacheMisses)
    		.toString()
    	);
    }
    
	/*
	 * Gets the value from the Enrole property file for the size of the container cache
	 */
	private int getCacheSize() {

		int cacheSize = DEFAULT_CACHE_SIZE;
		try {
			String sizeVal = PropertiesManager.gInstance().getProperty(ENROLE_PROPERTIES, CACHE_SIZE_PROP );
			if (sizeVal != null) {
				// No range check is applied; a zero limit means nothing is ever cached, and a
				// negative value makes the HashMap constructor throw IllegalArgumentException.
				cacheSize = Integer.parseInt(sizeVal);
			}								
		} catch (IOException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getCacheSize", new StringBuffer()
				.append("Error retrieving cache size property ").append(CACHE_SIZE_PROP).append(" from " ).append(ENROLE_PROPERTIES).append(" property set: ").append(e.getMessage())
				.toString()
			);
		} catch (NumberFormatException e) {
			traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "getCacheSize", new StringBuffer()
				.append("Invalid cache size property value for ").append(CACHE_SIZE_PROP).append(" in " ).append(ENROLE_PROPERTIES).append(" property set")
				.toString()
			);
		}
		
		return cacheSize;
	}
	static Class classForName(String x0) { try { return Class.forName(x0); } catch (ClassNotFoundException x1) { throw new NoClassDefFoundError(x1.getMessage()); } }
}
