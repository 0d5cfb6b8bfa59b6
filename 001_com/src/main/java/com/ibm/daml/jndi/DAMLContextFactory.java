/*
 * Builds a DAMLContext from the JNDI environment and by default sends a bind request before
 * returning it.
 */
package com.ibm.daml.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class DAMLContextFactory implements InitialContextFactory {

    @Override
    public Context getInitialContext(Hashtable env) throws NamingException {

        DAMLContext dirCtx = new DAMLContext(env);

        // Check to see if binding should be done.
        String noConnectPing = (String) env.get("Context.NO_CONNECT_PING");
        // The bind is skipped for any non-null value other than "false" in any case, so "TRUE" or
        // "yes" both suppress it.
        if (noConnectPing == null || noConnectPing.equalsIgnoreCase("FALSE"))
          dirCtx.doBindRequest();

        return dirCtx;
    }
}
