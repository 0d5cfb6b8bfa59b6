package com.ibm.itim.apps;

import java.util.Hashtable;

/**
 * The platform context a client starts from, made from the JNDI environment of its calls. Each
 * one gets an id of its own, unique in this process.
 */
public class InitialPlatformContext extends PlatformContext {
	private static long lastId;

	/**
	 * Synchronized so that concurrent contexts never share an id; the first is
	 * "com.ibm.itim.apps.InitialPlatformContext#1".
	 */
	private static synchronized String nextId() {
		return InitialPlatformContext.class.getName() + "#" + (++lastId);
	}

	public InitialPlatformContext(Hashtable environment) throws ApplicationException {
		super(nextId(), environment);
		com.ibm.itim.apps.impl.PlatformContextImplManager.getInstance().register(this);
	}
}
