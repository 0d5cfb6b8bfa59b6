/*
 * Lets tests replace JNDI lookups. install sets the system property naming this factory, so an
 * InitialContext created without that key in its own environment answers lookup(String) from the
 * shared static BOUND map. uninstall removes the property and empties the map.
 */
package com.ibm.itim.util;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * A naming context of the tests: the objects bound in {@link #BOUND}, looked up by name.
 */
public class MapContextFactory implements InitialContextFactory {
	public static final Map BOUND = new HashMap();

	public static void install() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MapContextFactory.class.getName());
	}

	public static void uninstall() {
		System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		BOUND.clear();
	}

	public Context getInitialContext(Hashtable environment) throws NamingException {
		return new InitialContext(true) {
			public Object lookup(String name) throws NamingException {
				// containsKey is checked rather than a null result, so a name bound to null
				// resolves to null instead of throwing NameNotFoundException.
				if (!BOUND.containsKey(name))
					throw new NameNotFoundException(name);
				return BOUND.get(name);
			}
		};
	}
}
