package com.ibm.itim.sdo.store.itim.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The wrappers made during one export, by DN, so that an object reached from several places
 * (a role from its container and from a policy) is one data object.
 */
public class ITIMObjectCache {
	/**
	 * One cache is shared by the whole process; it must be cleared at the start of each export, or
	 * wrappers from an earlier export are returned.
	 */
	private static final ITIMObjectCache instance = new ITIMObjectCache();

	private final Map objects = new HashMap();

	public static ITIMObjectCache getInstance() {
		return instance;
	}

	public synchronized Object getObject(String dn) {
		// DNs are lowercased, so DNs that differ only in case find the same wrapper. A null DN
		// uses the null key, which HashMap allows.
		return objects.get(dn == null ? null : dn.toLowerCase());
	}

	public synchronized void putObject(String dn, Object object) {
		objects.put(dn == null ? null : dn.toLowerCase(), object);
	}

	/** Forgets the wrappers (at the start of an export). */
	public synchronized void clear() {
		objects.clear();
	}
}
