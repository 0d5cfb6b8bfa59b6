/*
 * Builder that supplies DAMLContextFactory whenever JNDI asks for an initial context factory.
 */
package com.ibm.daml.jndi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.InitialContextFactoryBuilder;

public class DAMLContextFactoryBuilder implements InitialContextFactoryBuilder {

    /** Returns a factory for creating this context.  */
    @Override
    public InitialContextFactory createInitialContextFactory(Hashtable env) throws NamingException {

        // The environment is not consulted, and every call returns a new factory instance.
        return new DAMLContextFactory();
    }

}
