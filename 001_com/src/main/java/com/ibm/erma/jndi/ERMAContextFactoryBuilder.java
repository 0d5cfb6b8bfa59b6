package com.ibm.erma.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

/**
 * This is an adapter builder class that can create a factory called by
 * context objects for obtaining initial contexts for use in JNDI.<p>
 * This class is compliant with <tt>javax.naming.spi.InitialContextFactoryBuilder</tt>
 */
public class ERMAContextFactoryBuilder implements InitialContextFactoryBuilder {
	/**
	 * Creates a new <code>InitialContextFactory</code> using the specified
	 * environment.<p>
	 * By ignoring the environment, this method always creates a new
	 * <tt>InitialContextFactory</tt> of the single type known to this builder.
	 * @param environment the context's environment (ignored)
	 * @return the ERMA initial context factory
	 */
	public InitialContextFactory createInitialContextFactory(
			Hashtable environment) throws NamingException {
		// The environment is never read here, so every builder call yields a fresh
		// ERMAContextFactory and the environment only takes effect later in getInitialContext.
		return new ERMAContextFactory();
	}
}
