package com.ibm.itim.util;

import com.ibm.itim.common.properties.PropertiesManager;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Opens connections through the JDBC driver manager, for programs that run outside the server:
 * driver, URL, user and password come from the <code>enrole.database</code> properties
 * (<code>database.jdbc.driver</code>, <code>database.jdbc.driverUrl</code>,
 * <code>database.db.user</code>, <code>database.db.password</code>), the password decrypted where
 * <code>enrole.password.database.encrypted</code> of the <code>enrole</code> properties is true.
 */
public class DBDriverManagerConnectionFactory extends DBConnectionFactory {
	private static final String DB_PROPERTIES = "enrole.database";

	public Connection createConnection() throws SQLException {
		try {
			PropertiesManager props = PropertiesManager.gInstance();
			String driver = props.getProperty(DB_PROPERTIES, "database.jdbc.driver");
			// Loading the class registers a driver that does not register itself. A blank setting
			// relies on the driver being found automatically.
			if (driver != null && driver.length() > 0)
				Class.forName(driver);
			String password = props.getProperty(DB_PROPERTIES, "database.db.password");
			// Only the exact text "true" turns decryption on; "TRUE" or a missing setting uses the
			// password as stored.
			if ("true".equals(props.getProperty("enrole", "enrole.password.database.encrypted")))
				password = EncryptionManager.getInstance().decrypt(password);
			return DriverManager.getConnection(props.getProperty(DB_PROPERTIES, "database.jdbc.driverUrl"),
					props.getProperty(DB_PROPERTIES, "database.db.user"), password);
		} catch (IOException | ClassNotFoundException e) {
			// Settings and driver-loading failures both surface as SQLException, the one checked
			// type this method declares.
			throw new SQLException("cannot read the database settings: " + e, e);
		}
	}
}
