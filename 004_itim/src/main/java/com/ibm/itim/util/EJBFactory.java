package com.ibm.itim.util;

import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The one place callers get an EJB home from: it looks the home up by its JNDI name (e.g.
 * <code>enroleejb.AccountManagerHome</code>) in the initial naming context, whose factory and
 * provider the JNDI properties name (system properties or <code>jndi.properties</code>), and keeps
 * it for the next caller.
 */
public class EJBFactory {
	private static final Map homes = new HashMap();
	private static InitialContext context;

	private static synchronized InitialContext context() throws NamingException {
		if (context == null)
			context = new InitialContext();
		return context;
	}

	/**
	 * The remote home of the given JNDI name, checked to be of the given home interface.
	 */
	public static Object getHome(String jndiName, Class homeClass) throws NamingException {
		Object home = lookup(jndiName);
		// A home of the wrong type is dropped from the cache, so the next call asks the naming
		// context again.
		if (homeClass != null && !homeClass.isInstance(home)) {
			synchronized (homes) {
				homes.remove(jndiName);
			}
			throw new NamingException(jndiName + " is no " + homeClass.getName() + " but a " + home.getClass().getName());
		}
		return home;
	}

	/** The local home of the given JNDI name. */
	public static Object getLocalHome(String jndiName) throws NamingException {
		// This home is not type-checked. Local and remote homes share one cache keyed by JNDI
		// name.
		return lookup(jndiName);
	}

	private static Object lookup(String jndiName) throws NamingException {
		// The whole lookup runs under the lock, so two first callers of a name make only one
		// naming lookup.
		synchronized (homes) {
			Object home = homes.get(jndiName);
			if (home == null) {
				home = context().lookup(jndiName);
				if (home == null)
					throw new NamingException(jndiName + " is not bound");
				homes.put(jndiName, home);
			}
			return home;
		}
	}

	/** Forgets the homes looked up so far, e.g. after the server was restarted. */
	public static void reset() {
		synchronized (homes) {
			homes.clear();
		}
		// This uses the same lock as context(), which synchronizes on the class.
		synchronized (EJBFactory.class) {
			context = null;
		}
	}
}
