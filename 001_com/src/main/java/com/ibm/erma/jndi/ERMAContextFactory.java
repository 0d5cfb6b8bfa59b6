package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

/**
 * This is the class that implements the InitialContextFactory interface.
 * <p>
 * Most of the work for implementing this interface
 * is in the <b>ERMAContext</b> class.
 * <p>
 * This implementation pings ERMA during context creation
 * to verify connectivity.
 * 
 * <p><b>Environment parameters</b></p>
 * <ul>
 * <li><tt>Context.NO_CONNECT_PING</tt> - set to a value other than 'FALSE'
 * if you do not want to perform an initial ping() call.</li>
 * </ul>
 * 
*/
public class ERMAContextFactory implements InitialContextFactory {

	/*
	 *  (non-Javadoc)
	 * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
	 */
	public Context getInitialContext(Hashtable environment) 
	throws NamingException {

		// Always create the context
		ERMAContext context = new ERMAContext(environment);

		// Check to see if the connection must be ping'ed to verify connectivity.
		String doPing = (String)environment.get("Context.NO_CONNECT_PING");
		// The environment key is the literal string "Context.NO_CONNECT_PING", not a constant of
		// javax.naming.Context. The ping runs when the key is absent or equals FALSE in any case;
		// any other value, even an empty string, skips it.
		if (doPing == null || doPing.equalsIgnoreCase("FALSE"))
		    context.ping();

		// return the new context
		return context;
	}

}
