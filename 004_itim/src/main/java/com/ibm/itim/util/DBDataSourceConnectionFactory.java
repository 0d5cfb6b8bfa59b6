package com.ibm.itim.util;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Takes connections from the server's data source, looked up in JNDI under the name the system
 * property <code>enrole.database.datasource</code> gives (default <code>jdbc/itimDS</code>).
 */
public class DBDataSourceConnectionFactory extends DBConnectionFactory {
	public static final String DATASOURCE_PROPERTY = "enrole.database.datasource";

	private static DataSource dataSource;

	private static synchronized DataSource dataSource() throws NamingException {
		// The data source is looked up once and kept, so a later change of the property has no
		// effect.
		if (dataSource == null)
			dataSource = (DataSource) new InitialContext().lookup(System.getProperty(DATASOURCE_PROPERTY, "jdbc/itimDS"));
		return dataSource;
	}

	public Connection createConnection() throws SQLException, NamingException {
		// Every call takes a new connection, which the caller must close.
		return dataSource().getConnection();
	}
}
