package com.ibm.itim.dataservices.ldap;

import com.ibm.itim.logging.SystemLog;

import java.util.Hashtable;
import java.util.LinkedList;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * The pool of directory connections. Connections are opened from the enrole.ldap.connection
 * properties (LdapConfig.getEnvironment()); the pool starts with the initial pool size, grows by
 * the increment count and never holds more than the maximum pool size: a caller past that waits
 * for a connection to come back.
 */
public class LdapConnectionPoolManager {
	private static final String LDAP_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String BINARY_ATTRIBUTES = "java.naming.ldap.attributes.binary";
	/**
	 * 60 000 ms, measured once from the start of the wait rather than reset on each wake-up.
	 */
	private static final long WAIT_MILLIS = 60 * 1000L;

	private static LdapConnectionPoolManager instance;

	private final LinkedList free = new LinkedList();
	private int opened = 0;
	private String vendor;
	private boolean vendorRead = false;

	private LdapConnectionPoolManager() {
	}

	public static synchronized LdapConnectionPoolManager getInstance() {
		if (instance == null)
			instance = new LdapConnectionPoolManager();
		return instance;
	}

	/** Closes every free connection and forgets the pool, so the next use reads the settings anew. */
	public static synchronized void reset() {
		// Only free connections are closed. A connection still lent out goes back to the old
		// instance when returned.
		if (instance != null)
			instance.closeAll();
		instance = null;
	}

	/** Opens one connection to the directory named by the properties. */
	LdapContext openConnection() throws NamingException {
		// Copied so the changes below stay with this connection.
		Hashtable env = new Hashtable(LdapConfig.getEnvironment());
		Object factory = env.get(Context.INITIAL_CONTEXT_FACTORY);
		// A missing factory, or the pooled one, is replaced by the plain JNDI LDAP factory, so
		// this always opens a direct connection.
		if (factory == null || PooledRetryContextFactory.class.getName().equals(factory))
			env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
		// password attributes are kept encrypted as binary values
		StringBuilder binary = new StringBuilder();
		// The binary attributes set in the properties are kept, and the password attributes are
		// added to the space-separated list.
		if (env.get(BINARY_ATTRIBUTES) != null)
			binary.append(env.get(BINARY_ATTRIBUTES)).append(' ');
		for (int i = 0; i < LdapUtil.PASSWORD_ATTRIBUTES.length; i++)
			binary.append(LdapUtil.PASSWORD_ATTRIBUTES[i]).append(' ');
		env.put(BINARY_ATTRIBUTES, binary.toString().trim());
		return new InitialLdapContext(env, null);
	}

	public synchronized LdapContext getConnection() throws NamingException {
		if (free.isEmpty()) {
			int max = LdapConfig.getMaxPoolSize();
			if (opened == 0) {
				// The first fill opens at least one connection, capped by the maximum; a maximum
				// of 0 or below means no cap.
				int initial = Math.max(1, LdapConfig.getInitialPoolSize());
				grow(max > 0 ? Math.min(initial, max) : initial);
			} else if (max <= 0 || opened < max) {
				int increment = Math.max(1, LdapConfig.getIncrementCount());
				// For example, max 10, opened 8 and increment 5 open 2 connections.
				grow(max > 0 ? Math.min(increment, max - opened) : increment);
			} else {
				long end = System.currentTimeMillis() + WAIT_MILLIS;
				// Loops because a wake-up from discard, or another waiter taking the connection,
				// can leave the list still empty.
				while (free.isEmpty()) {
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						throw new NamingException("No directory connection came back to the pool in time");
					try {
						// wait releases the monitor, so returnConnection and discard can run
						// meanwhile.
						wait(left);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new NamingException("Interrupted while waiting for a directory connection");
					}
				}
			}
		}
		return (LdapContext) free.removeFirst();
	}

	private void grow(int count) throws NamingException {
		for (int i = 0; i < count; i++) {
			free.add(openConnection());
			// Counted one by one, so a failure partway through leaves opened matching the
			// connections actually added.
			opened++;
		}
	}

	/** Gives a connection back; its request controls are cleared for the next user. */
	public synchronized void returnConnection(LdapContext ctx) {
		if (ctx == null)
			return;
		try {
			// A connection whose controls cannot be cleared is closed and dropped instead of going
			// back to the list.
			ctx.setRequestControls(null);
			free.addLast(ctx);
		} catch (NamingException e) {
			discard(ctx);
		}
		notifyAll();
	}

	/** Drops a broken connection from the pool. */
	public synchronized void discard(LdapContext ctx) {
		// The connection must not also be in the free list. Lowering the count lets a later
		// getConnection open a replacement.
		opened--;
		try {
			ctx.close();
		} catch (NamingException e) {
			SystemLog.getInstance().logDebug(this, "Closing a broken connection: " + e.getMessage());
		}
		notifyAll();
	}

	private synchronized void closeAll() {
		while (!free.isEmpty()) {
			try {
				((LdapContext) free.removeFirst()).close();
			} catch (NamingException e) {
				SystemLog.getInstance().logDebug(this, "Closing a connection: " + e.getMessage());
			}
		}
		opened = 0;
	}

	/**
	 * The vendor of the directory server: "IBM" for IBM servers, else the vendorName the server
	 * gives, or null when it gives none.
	 */
	public synchronized String getLDAPVendor() {
		// vendorRead is kept apart from vendor because null is a valid answer. A failed read
		// leaves it false, so the next call tries again.
		if (!vendorRead) {
			LdapContext ctx = null;
			try {
				ctx = getConnection();
				String name = new LdapRootDSE(ctx).getVendorName();
				if (name != null && (name.indexOf("IBM") >= 0
						|| name.indexOf("International Business Machines") >= 0))
					name = "IBM";
				vendor = name;
				vendorRead = true;
			} catch (NamingException e) {
				SystemLog.getInstance().logError(this, "Reading the directory vendor: " + e.getMessage());
			} finally {
				// returnConnection ignores null, so this is harmless when getConnection failed.
				returnConnection(ctx);
			}
		}
		return vendor;
	}
}
