package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Pools idle target connections per resource name, keyed case-insensitively by the lower-cased
 * name, with a cap on the total across all pools and a maximum age after which a connection is
 * closed instead of reused.
 */
class TargetConnectionsPool {

	private long maxAge;

	private long staleCheckInterval;

	private long lastStaleCheckTime = 0;

	private int maxTotalConnections;

	private int maxConnectionsPerPool;

	private Hashtable<String, ConnectionPool> connectionsPool = null;

	/**
	 * Running count of connections held across all pools; decremented on each take, adjusted by
	 * the actual size change on each return, and reduced by whatever a trim removes.
	 */
	private long totalConnectionsCount = 0;

	private TargetConnectionsPool () {
		;
	}

	/**
	 * @param maxTotalConnections
	 * @param maxAgeSeconds
	 * @param maxConnectionsPerPool
	 */
	public TargetConnectionsPool (
			int maxTotalConnections,
			long maxAgeSeconds,
			int maxConnectionsPerPool
		) {

		this.maxTotalConnections = maxTotalConnections;
		// Keys are always the lower-cased resource name, so lookups must lower-case too.
		this.connectionsPool = new Hashtable<String, ConnectionPool>(200);
		this.maxConnectionsPerPool = maxConnectionsPerPool;
		// Stored in milliseconds to compare against System.currentTimeMillis().
		this.maxAge = maxAgeSeconds * 1000;
		/* check for stale connections every 25% of max age when max age
		 * is at least a minute, otherwise once per max age
		 */
		if (maxAgeSeconds >= 60) {
			// For example, a max age of 120 seconds gives 120000 ms and a check every 30000 ms.
			this.staleCheckInterval = (long) (this.maxAge * 0.25);
		} else {
			this.staleCheckInterval = this.maxAge;
		}

		// A total of zero disables pooling: returnConnection then refuses every connection, so the
		// pools stay empty.
		if (this.maxTotalConnections == 0) {
			Logger.getInstance().logText(
					Level.DEBUG_MIN,
					this,
					"TargetConnectionsPool",
					"connection pooling disabled"
				);
		} else {
			Logger.getInstance().logText(
					Level.DEBUG_MIN,
					this,
					"TargetConnectionsPool",
					"connection pooling initialized: "
					+ "max total connections = "
					+ this.maxTotalConnections + ", "
					+ "max connections/target = "
					+ this.maxConnectionsPerPool + ", "
					+ "max age (seconds) = "
					+ maxAgeSeconds
				);
		}

	}

	/**
	 * @param resourceName
	 */
	public SocketConnection getConnection (
			String resourceName
		) {

		Connection connection = null;

		// A null resourceName throws NullPointerException here.
		ConnectionPool connectionPool = connectionsPool.get(
				resourceName.toLowerCase()
			);

		if (connectionPool != null) {

			long now = System.currentTimeMillis();
			// Connections not accessed since this instant are older than maxAge and are discarded.
			long staleCutoff = now - this.maxAge;

			/* get connection(s) until one isn't too old */
			while (true) {
				connection = connectionPool.getConnection();
				if (connection != null) {
					// The count drops for every connection taken out, including stale ones that
					// are closed below.
					synchronized (connectionsPool) {
						totalConnectionsCount--;
					}
					if (!connection.accessedSince(staleCutoff)) {
						Logger.getInstance().logText(
								Level.DEBUG_MAX,
								this,
								"getConnection",
				"removing & closing stale connection from resource "
				+ "connection pool (last access = "
				+ (now - connection.getLastAccess())/1000
				+ " seconds ago"
							);
						try {
							connection.close();
						} catch (NamingException ignore) {
							;
						}
						// Stale connections are closed and dropped; loop to try the next one in
						// the same pool.
						continue;
					}
				}

				/* keep this connection since either it isn't too old
				 * or there weren't any connections in pool to get.
				 */
				if (connection != null) {
					Logger.getInstance().logText(
							Level.DEBUG_MAX,
							this,
							"getConnection",
							"got a connection from pool for "
							+ "resource \"" + resourceName + "\""
						);
				}
				break;
			}
		}

		// Null when there is no pool for the resource or it had no fresh connection, so the caller
		// must open a new one.
		return connection == null ? null : connection.getSocket();

	}

	/**
	 * @param resourceName
	 * @param rawConnection
	 */
	public boolean returnConnection (
			String resourceName,
			SocketConnection rawConnection
		) {
		// Wraps the raw socket in a new Connection before pooling it.
		return returnConnection(
				resourceName,
				new Connection(rawConnection)
			);
	}

	/**
	 * @param resourceName
	 * @param wrappedConnection
	 */
	public boolean returnConnection (
			String resourceName,
			Connection wrappedConnection
		) {

		if (this.maxTotalConnections == 0) {
			/* pooling is disabled, connections are never returned */
			return false;
		}

		// Trimming runs before the return, so the total may still reach the cap by one pool's
		// worth until the next return.
		trimPoolSizes();

		boolean returnResult = true;

		String lowerCaseResourceName = resourceName.toLowerCase();

		ConnectionPool pool = connectionsPool.get(lowerCaseResourceName);

		if (pool == null) {
			// Double-checked creation under the table lock so two threads returning for a new
			// resource share one pool.
			synchronized (connectionsPool) {
				pool = connectionsPool.get(lowerCaseResourceName);
				if (pool == null) {
					pool = new ConnectionPool(
							resourceName, this.maxConnectionsPerPool
						);
					connectionsPool.put(lowerCaseResourceName, pool);
				}
			}
			if (pool != null) {
				Logger.getInstance().logText(
						Level.DEBUG_MAX,
						this,
						"returnConnection",
						"created connection pool for "
						+ lowerCaseResourceName
					);
			} else {
				Logger.getInstance().logText(
						Level.DEBUG_MIN,
						this,
						"returnConnection",
						"unable to create connection pool for "
						+ lowerCaseResourceName
					);
				returnResult = false;
			}
		}

		if (pool != null) {

			synchronized (connectionsPool) {
				long startSize = pool.size();
				pool.returnConnection(wrappedConnection);
				// Adds the real size change rather than one, since the pool may reject the connection
				// when it is at its per-pool limit.
				totalConnectionsCount += pool.size() - startSize;
			}

			Logger.getInstance().logText(
					Level.DEBUG_MAX,
					this,
					"returnConnection",
					"target connection pool size now = " + pool.size()
					+ ", total size of all pools = "
					+ totalConnectionsCount
				);

		}

		return returnResult;

	}

	/**
	 * Collects stale connections from all pools, or the single oldest one when none are stale but
	 * the total is at the cap, and closes them.
	 */
	private void trimPoolSizes () {

		/* Stale connections are collected while holding the lock on
		 * connectionsPool and closed after the lock is released.
		 */
		Collection<Connection> staleConnections = null;
		boolean isDebug =
				Logger.getInstance().isEnabled(this, Level.DEBUG_MAX);

		synchronized (this.connectionsPool) {

			/* If total is at or above max, remove all stale connections
			 * If no stale connections and we're still at or over max,
			 *   remove oldest from the pool with the oldest access,
			 *   even if not stale
			 *
			 * Only do this check/trim once per stale check interval
			 * unless current total >= max
			 */
			if (this.totalConnectionsCount >= this.maxTotalConnections
					|| (this.lastStaleCheckTime + this.staleCheckInterval)
					 < System.currentTimeMillis()
				) {

				this.lastStaleCheckTime = System.currentTimeMillis();

				staleConnections = new Vector<Connection>();

				if (isDebug) {
					Logger.getInstance().logText(
							Level.DEBUG_MAX,
							this,
							"trimPoolSizes",
							"checking for stale connections"
						);
				}

				ConnectionPool oldestAccessPool = null;
				Connection oldestConnection = null;
				long oldestAccessTime = System.currentTimeMillis();

				Enumeration<ConnectionPool> allPools =
						connectionsPool.elements();

				while (allPools.hasMoreElements()) {
					ConnectionPool pool = allPools.nextElement();
					staleConnections.addAll(
							pool.getStaleConnections(maxAge)
						);
					if (pool.getOldestAccess() < oldestAccessTime) {
						oldestAccessPool = pool;
						oldestAccessTime = pool.getLastAccess();
					}
				}

				if (staleConnections.size() == 0
						&& this.totalConnectionsCount >=
							this.maxTotalConnections
					) {
					/* if no stale connections found, and we are still
					 * at or over max total connections, remove oldest
					 * from the selected pool
					 */
					if (oldestAccessPool != null) {
						oldestConnection =
							oldestAccessPool.removeOldestConnection();
						if (oldestConnection != null) {
							staleConnections.add(oldestConnection);
						}
					}
				}

				// Keeps the running total in step with the connections just removed from their
				// pools.
				this.totalConnectionsCount -= staleConnections.size();

			}

		}

		/* outside of synch, actually disconnect stale connections */
		if (staleConnections != null 
				&& staleConnections.size() > 0) {

			if (isDebug) {
				Logger.getInstance().logText(
						Level.DEBUG_MAX,
						this,
						"trimPoolSizes",
						"removing & closing " + staleConnections.size()
						+ " stale connections from resource connection pools"
					);
			}
			Iterator<Connection> i = staleConnections.iterator();
			while (i.hasNext()) {
				Connection connection = i.next();
				try {
					connection.close();
				} catch (NamingException ignore) {
					;
				}
			}
		}
	
	}

	/**
	 *  Removes and closes all connection pools.
	 */
	public synchronized void closeAll () {

		Logger.getInstance().logText(
				Level.DEBUG_MIN,
				this,
				"closeAll",
				"entry"
			);

		// Each pool is removed from the table before it is closed.
		Iterator<ConnectionPool> i = this.connectionsPool.values().iterator();

		while (i.hasNext()) {
			ConnectionPool pool = i.next();
			i.remove();
			pool.closeAll();
		}

		// Reset directly since every pool has been dropped.
		synchronized (connectionsPool) {
			this.totalConnectionsCount = 0;
		}

	}

}
