package com.ibm.daml.jndi;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Pools connections for one target. The list is ordered oldest-returned first, so index 0 is the
 * oldest and the tail is the most recently returned.
 */
class ConnectionPool {
private String targetURL;
/**
 * Collection of pooled connection objects
 */
private List<Connection> targetConnections = new Vector<Connection>();
private long lastAccessTime = System.currentTimeMillis();
/**
 * Long.MAX_VALUE means the pool is empty, so an empty pool never looks older than a non-empty one.
 */
private long oldestAccessTime = System.currentTimeMillis();
private int maxConnections;

private ConnectionPool() {
   super();
} // constructor

public ConnectionPool(String name, int maxConnections) {
   super();
   // Names are lowercased so that URLs differing only in case share a pool.
   targetURL = name.toLowerCase();
   this.maxConnections = maxConnections;
}

/**
 * return the pool name
 */
public String getName() {
   return targetURL;
}

/**
 * Get one of the object pooled.
 *
 */
public synchronized Connection getConnection() {
    Connection conn = null;
    synchronized (targetConnections) {
    lastAccessTime = System.currentTimeMillis();
    int size = targetConnections.size();
    if (size > 0) {
        // Takes from the tail, so the most recently returned connection is reused first and old
        // ones age toward index 0.
        conn = targetConnections.get(size - 1);
        targetConnections.remove(size - 1);
        if (size == 1)
            oldestAccessTime = Long.MAX_VALUE;
    }
    }
    return conn;
}

/**
 * Return an object to the pool
 */
public void returnConnection(SocketConnection sConn) {
    returnConnection(new Connection(sConn));
}

/**
 * Return an object to the pool
 */
public void returnConnection(Connection theConnection) {
    Connection removedConn = null;
    synchronized (targetConnections) {
        lastAccessTime = System.currentTimeMillis();
        // A limit of zero or less means unbounded; at the limit the oldest connection is evicted
        // to make room.
        if (maxConnections > 0 && targetConnections.size() >= maxConnections) {
            removedConn = removeOldestConnection();
        } else if (targetConnections.size() == 0) {
            // The first connection into an empty pool sets the oldest-access time from its own
            // last access.
            oldestAccessTime = theConnection.getLastAccess();
        }
        targetConnections.add(theConnection);
    }
    // The evicted connection is closed outside the lock so a slow close does not block other pool
    // users.
    if (removedConn != null) {
        try {
            removedConn.close();
        } catch (NamingException e) {
            // ignore
        }
    }
}

/**
 * Remove the oldest connection object from the pool
 */
public Connection removeOldestConnection() {
    Connection conn = null;
    synchronized (targetConnections) {
        int size = targetConnections.size();
        if (size > 0) {
            conn = targetConnections.remove(0);
            if (size == 1)
                oldestAccessTime = Long.MAX_VALUE;
            else
                oldestAccessTime = targetConnections.get(0).getLastAccess();
        }
    }
    return conn;
}

/**
 * return a collection of stale connections from the pool
 */
public synchronized Collection<Connection> getStaleConnections(long maxIdleMS) {
    // Anything not accessed within maxIdleMS is stale. For example, now 10000 and maxIdleMS 3000
    // gives cutoff 7000.
    long time = System.currentTimeMillis() - maxIdleMS;
    Collection<Connection> totoss = new Vector<Connection>(targetConnections.size());
    // Walks backward so removing index ii does not shift the entries not yet visited.
    for (int ii=targetConnections.size() - 1; ii >= 0; ii--) {
        Connection theConnection = targetConnections.get(ii);
        if (theConnection.accessedSince(time) == false) {
            totoss.add(theConnection);
            targetConnections.remove(ii);
        }
    }
    if (targetConnections.size() == 0)
        oldestAccessTime = Long.MAX_VALUE;
    return totoss;
}

/**
 * close all connections in the pool
 */
public void closeAll() {
    Connection tempConn = null;
    // Drains through getConnection until it returns null, so connections returned during the loop
    // are closed as well.
    while ((tempConn = getConnection()) != null) {
      try { tempConn.close(); } catch (NamingException ignore) { /* SWALLOW */ }
    }
} // closeAll

/**
 * return the number of connections in the pool
 */
public long size() {
    return targetConnections.size();
}

/**
 * return the time that the oldest connection in this pool was last accessed
 */
public long getOldestAccess() {
    return oldestAccessTime;
}

/**
 * return the time that any connection in this pool was last accessed
 */
public long getLastAccess() {
    return lastAccessTime;
}

public boolean accessedSince(long since) {
    return lastAccessTime > since;
}

} // ConnectionPool
