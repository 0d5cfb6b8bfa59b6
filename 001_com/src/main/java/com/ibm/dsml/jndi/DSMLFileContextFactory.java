/*
 * Builds a DSMLFileContext from the environment and runs its test() before returning it, so a bad
 * name, a missing file or a read error fails when the initial context is created. Any other
 * exception is wrapped in DSMLFileNamingException with the cause kept.
 */
package com.ibm.dsml.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DSMLFileContextFactory implements InitialContextFactory {

    /**
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(java.util.Hashtable)
     */
    public Context getInitialContext(Hashtable environment)
            throws NamingException {

        try {
            DSMLFileContext context = new DSMLFileContext(environment);
            context.test();
            return context;
        } catch (NamingException ne) {
        	// A NamingException is rethrown unchanged, so the catch below wraps only other
        	// exceptions.
        	throw ne; // pass NamingExceptions through
        } catch (Exception ex) {
            throw new DSMLFileNamingException(ex.getMessage(), ex);
        }
    }
}
