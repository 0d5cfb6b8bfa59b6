package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class RacfERMAContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable environment) throws NamingException {

		//
		// Creates a RacfERMAContext and pings it unless the environment
		// sets "Context.NO_CONNECT_PING" to something other than FALSE
		//
		RacfERMAContext ctx = new RacfERMAContext(environment);

		// Any value other than FALSE, case ignored, disables the ping, so "no" or an empty string
		// disables it as well.
		String noPing = (String)environment.get("Context.NO_CONNECT_PING");
		if ((noPing == null) || noPing.equalsIgnoreCase("FALSE")) {
			ctx.ping();
		}
		return ctx;
	}
}
