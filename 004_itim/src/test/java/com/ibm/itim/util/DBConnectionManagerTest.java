/*
 * Tests DBConnectionManager with a swapped connection factory and with fixed dialects. One test
 * uses an in-memory H2 database, creates a table under the manager's schema owner, checks that the
 * row-limited select returns two of five rows, and checks that safeClose closes the connection.
 * The other sets DB2, Oracle and SQL Server in turn and compares the exact SQL each gets. The
 * After method restores the data-source factory and clears the type, since both are static.
 */
package com.ibm.itim.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Test;

public class DBConnectionManagerTest {

	/** The connections of this test: an H2 database in memory. */
	public static class H2ConnectionFactory extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
			// closes.
			return DriverManager.getConnection("jdbc:h2:mem:dbmanagertest;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	@After
	public void restoreTheServerFactory() {
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
	}

	@Test
	public void connectionsComeFromTheRegisteredFactoryAndRowLimitsHold() throws Exception {
		DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
		// With the type cleared, the test expects the manager to report H2, the product of the new
		// factory's connections.
		DBConnectionManager.setDatabaseType(null);
		Connection conn = DBConnectionManager.getConnection(true);
		Statement stmt = null;
		ResultSet rs = null;
		try {
			assertEquals("H2", DBConnectionManager.getDatabaseType());
			stmt = conn.createStatement();
			stmt.execute("CREATE SCHEMA IF NOT EXISTS " + DBConnectionManager.DBOWNER);
			stmt.execute("CREATE TABLE " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE (ID INT)");
			for (int i = 0; i < 5; i++)
				stmt.execute("INSERT INTO " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE VALUES (" + i + ")");
			rs = stmt.executeQuery(DBConnectionManager.addRowLimitToSQLSelectString(
					"SELECT ID FROM " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE ORDER BY ID", 2L));
			int rows = 0;
			// Rows must come back as 0 and then 1, so the limit keeps the ORDER BY and cuts after
			// it.
			while (rs.next())
				assertEquals(rows++, rs.getInt(1));
			assertEquals(2, rows);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
		assertTrue(conn.isClosed());
	}

	@Test
	public void eachDialectGetsItsOwnForms() {
		String sql = "SELECT ID FROM T";
		DBConnectionManager.setDatabaseType("DB2");
		assertEquals("SELECT ID FROM T FETCH FIRST 5 ROWS ONLY", DBConnectionManager.addRowLimitToSQLSelectString(sql, 5));
		assertEquals("SELECT ID FROM T FOR READ ONLY", DBConnectionManager.addForReadOnlyToSQLSelectString(sql));

		DBConnectionManager.setDatabaseType("ORACLE");
		// Oracle wraps the query and filters on ROWNUM, and gets no read-only clause.
		assertEquals("SELECT * FROM (SELECT ID FROM T) WHERE ROWNUM <= 5",
				DBConnectionManager.addRowLimitToSQLSelectString(sql, 5));
		// The caller has opened the sub-select already: the limit closes it.
		assertEquals("SELECT * FROM ( SELECT ID FROM T ) WHERE ROWNUM <= 5",
				DBConnectionManager.addRowLimitToRequestSQLSelectString("SELECT * FROM ( " + sql, 5, true));
		assertEquals(sql, DBConnectionManager.addForReadOnlyToSQLSelectString(sql));

		DBConnectionManager.setDatabaseType("SQLSERVER");
		// SQL Server puts TOP after DISTINCT, not straight after SELECT.
		assertEquals("SELECT DISTINCT TOP 5 ID FROM T",
				DBConnectionManager.addRowLimitToSQLSelectString("SELECT DISTINCT ID FROM T", 5));
	}
}
