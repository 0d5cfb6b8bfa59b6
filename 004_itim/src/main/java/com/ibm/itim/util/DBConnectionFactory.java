package com.ibm.itim.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Makes the JDBC connections of the server. The server's own factory takes them from its data
 * source ({@link DBDataSourceConnectionFactory}); a program that runs outside the server registers
 * {@link DBDriverManagerConnectionFactory} first.
 */
public abstract class DBConnectionFactory {
	private static Class factoryClass = DBDataSourceConnectionFactory.class;

	/** Makes the given factory class the one {@link #newInstance()} hands out. */
	public static synchronized void registerFactory(Class factory) {
		// A wrong class fails here at registration, not later at the first newInstance.
		if (!DBConnectionFactory.class.isAssignableFrom(factory))
			throw new IllegalArgumentException(factory.getName() + " is no DBConnectionFactory");
		factoryClass = factory;
	}

	/** A factory of the registered class. */
	public static synchronized DBConnectionFactory newInstance() {
		try {
			// The class needs a no-argument constructor. A new factory is made on every call, so a
			// registration takes effect from the next connection.
			return (DBConnectionFactory) factoryClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot make a " + factoryClass.getName() + ": " + e, e);
		}
	}

	public abstract Connection createConnection() throws SQLException, NamingException;
}
