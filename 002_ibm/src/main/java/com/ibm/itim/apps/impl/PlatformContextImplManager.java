package com.ibm.itim.apps.impl;

import com.ibm.itim.apps.PlatformContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the implementation of each platform context opened in this process, by the context's id,
 * so that a managed object made with a client's context finds the implementation behind it.
 */
public class PlatformContextImplManager {
	/**
	 * One manager is shared by every context opened in this process.
	 */
	private static final PlatformContextImplManager instance = new PlatformContextImplManager();

	/**
	 * This is a plain HashMap, so every access goes through the synchronized methods.
	 */
	private final Map impls = new HashMap();

	public static PlatformContextImplManager getInstance() {
		return instance;
	}

	/** Makes the implementation of a newly opened context and keeps it under the context's id. */
	public synchronized PlatformContextImpl register(PlatformContext context) {
		// A context that already is an implementation is stored as is; any other context is
		// wrapped. Registering an id again replaces the earlier implementation.
		PlatformContextImpl impl = context instanceof PlatformContextImpl ? (PlatformContextImpl) context
				: new PlatformContextImpl(context);
		impls.put(context.getID(), impl);
		return impl;
	}

	/** The implementation of the context of that id, or null if no such context was opened. */
	public synchronized PlatformContextImpl get(Object id) {
		return (PlatformContextImpl) impls.get(id);
	}

	/** Forgets the context of that id, when it is closed. */
	public synchronized void remove(Object id) {
		impls.remove(id);
	}
}
