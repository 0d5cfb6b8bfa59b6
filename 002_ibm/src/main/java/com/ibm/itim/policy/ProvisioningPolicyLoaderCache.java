package com.ibm.itim.policy;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.policy.dynanalysis.PolicyAnalysisException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The provisioning policies of each tenant as one analysis (session) read them, so that an
 * analysis that evaluates many accounts reads them once. When an analysis starts its cache, the
 * maintenance handler (set by the analysis) is asked to drop the caches of analyses that ended.
 */
public class ProvisioningPolicyLoaderCache {
	/**
	 * One cache per analysis id. Every read or change of this map holds its lock, including
	 * clear().
	 */
	private static final Map SESSIONS = new HashMap();
	private static PolicyCacheMaintenanceInterface maintenance;

	private final Map policiesByTenant = new HashMap();

	private ProvisioningPolicyLoaderCache() {
	}

	public static void setPolicyCacheMaintenanceInterface(Object handler) {
		// The handler must implement PolicyCacheMaintenanceInterface, or this cast throws
		// ClassCastException. Null turns maintenance off.
		maintenance = (PolicyCacheMaintenanceInterface) handler;
	}

	public static ProvisioningPolicyLoaderCache getInstance(String sessionId) {
		ProvisioningPolicyLoaderCache cache;
		boolean created = false;
		synchronized (SESSIONS) {
			cache = (ProvisioningPolicyLoaderCache) SESSIONS.get(sessionId);
			if (cache == null) {
				cache = new ProvisioningPolicyLoaderCache();
				SESSIONS.put(sessionId, cache);
				created = true;
			}
		}
		// Runs outside the lock and only when this call made the cache, so reads of an existing
		// cache never trigger maintenance.
		if (created && maintenance != null)
			maintenance.clearCache();
		return cache;
	}

	/** The ids of the analyses that have a cache. */
	public static Set getAllSessionIds() throws PolicyAnalysisException {
		synchronized (SESSIONS) {
			// Returns a copy, so callers can iterate while caches are added or dropped.
			return new HashSet(SESSIONS.keySet());
		}
	}

	/** Drops the analysis's cached policies (and its cache). */
	public void clear() {
		synchronized (SESSIONS) {
			policiesByTenant.clear();
			// Removes the entry by value, since the cache does not hold its own id.
			SESSIONS.values().remove(this);
		}
	}

	/**
	 * Null means this analysis has not yet read the tenant's policies.
	 */
	synchronized Collection getPolicies(DistinguishedName tenant) {
		return (Collection) policiesByTenant.get(tenant);
	}

	synchronized void putPolicies(DistinguishedName tenant, Collection policies) {
		policiesByTenant.put(tenant, policies);
	}
}
