/*
 * Returns a new DSMLFileContextFactory on every call and ignores the environment. Installed with
 * NamingManager.setInitialContextFactoryBuilder, it makes every new InitialContext in the JVM a
 * DSML file context.
 */
package com.ibm.dsml.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

public class DSMLFileContextFactoryBuilder implements
        InitialContextFactoryBuilder {

    /**
     * @see javax.naming.spi.InitialContextFactoryBuilder#createInitialContextFactory(java.util.Hashtable)
     */
    public InitialContextFactory createInitialContextFactory(Hashtable env)
            throws NamingException {
        return new DSMLFileContextFactory();
    }

}
