package com.ibm.itim.dataservices.ldap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.ldap.LdapContext;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context factory that hands out directory contexts from the connection pool. The
 * context answered draws one pooled connection; closing it gives the connection back. A call
 * that fails because the connection was lost is retried once on a fresh connection.
 */
public class PooledRetryContextFactory implements InitialContextFactory {

	/**
	 * Each call draws its own pooled connection, and the caller must close the context to give it
	 * back.
	 */
	public Context getInitialContext(Hashtable environment) throws NamingException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		PooledContext handler = new PooledContext(pool, pool.getConnection());
		// The proxy offers only LdapContext, so callers may cast to it; every call on it goes
		// through PooledContext.invoke.
		return (Context) Proxy.newProxyInstance(LdapContext.class.getClassLoader(),
				new Class[] { LdapContext.class }, handler);
	}

	/**
	 * True for the failures of a lost connection: a communication failure, an unavailable
	 * server, or the plain naming exception JNDI raises on a connection the server has closed.
	 */
	static boolean isConnectionLost(Throwable t) {
		if (t instanceof CommunicationException || t instanceof ServiceUnavailableException)
			return true;
		// Only an exact NamingException counts, not a subclass, and only when its message holds
		// both "connection" and "closed", in any case.
		return t != null && t.getClass() == NamingException.class && t.getMessage() != null
				&& t.getMessage().toLowerCase().indexOf("connection") >= 0
				&& t.getMessage().toLowerCase().indexOf("closed") >= 0;
	}

	private static class PooledContext implements InvocationHandler {
		private final LdapConnectionPoolManager pool;
		private LdapContext connection;

		PooledContext(LdapConnectionPoolManager pool, LdapContext connection) {
			this.pool = pool;
			this.connection = connection;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			// Close may be called twice: the second call finds no connection and gives nothing
			// back to the pool.
			if (name.equals("close")) {
				if (connection != null)
					pool.returnConnection(connection);
				connection = null;
				return null;
			}
			// Equality and hash go by the proxy, not the connection, since the connection behind
			// it changes on a retry.
			if (name.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			if (connection == null)
				throw new NamingException("The directory context is closed");
			try {
				return method.invoke(connection, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (!isConnectionLost(cause))
					throw cause;
				// the connection is lost: drop it and try once more on a new one
				pool.discard(connection);
				// Cleared before drawing anew, so that if no new connection comes, the discarded
				// one is never given back on close; later calls then fail as closed.
				connection = null;
				connection = pool.getConnection();
				try {
					// Only one retry: a second failure, lost connection or not, goes to the
					// caller.
					return method.invoke(connection, args);
				} catch (InvocationTargetException again) {
					throw again.getCause();
				}
			}
		}
	}
}
