package com.ibm.daml.jndi;

import javax.naming.NamingException;

/**
 * A pooled socket connection together with the time it was last handed back to the pool.
 */
class Connection
{
	private SocketConnection socket;

	/** Time of the last access in milliseconds, set when the connection is wrapped for pooling. */
	private long lastAccess;

	Connection(SocketConnection socket)
	{
		this.socket = socket;
		// Set only here, so accessedSince compares the given time with when this wrapper was made.
		this.lastAccess = System.currentTimeMillis();
	}

	SocketConnection getSocket()
	{
		return socket;
	}

	long getLastAccess()
	{
		return lastAccess;
	}

	/**
	 * True when the connection was accessed at or after the given time in milliseconds.
	 */
	boolean accessedSince(long time)
	{
		// Inclusive: a connection wrapped in the same millisecond as the given time counts as
		// accessed.
		return lastAccess >= time;
	}

	void close() throws NamingException
	{
		socket.close();
	}
}
