package com.ibm.itim.apps;

import java.util.Hashtable;

/**
 * The context through which a client reaches the server: the environment (naming factory,
 * provider URL, credentials) its calls use, under an id by which the server side finds the
 * implementation built for it.
 */
public abstract class PlatformContext {
	private final Object id;
	private final Hashtable environment;

	protected PlatformContext(Object id, Hashtable environment) {
		this.id = id;
		// Copied so later changes to the caller's table don't reach this context; null becomes
		// empty. The copy is shallow, so the values are shared.
		this.environment = environment == null ? new Hashtable() : (Hashtable) environment.clone();
	}

	public Object getID() {
		return id;
	}

	/** A copy of the environment this context was made with. */
	public Hashtable getEnvironment() {
		return (Hashtable) environment.clone();
	}
}
