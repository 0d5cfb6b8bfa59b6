package com.ibm.itim.policy;

/** Drops cached policies: those of analyses that have ended, or those of one analysis. */
public interface PolicyCacheMaintenanceInterface {
	void clearCache();

	/**
	 * sessionId names the one analysis whose cached policies are dropped.
	 */
	void clearCache(String sessionId);
}
