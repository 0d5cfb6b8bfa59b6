package com.ibm.itim.workflow.model.type;

import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.DBDataSourceConnectionFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The workflow tables of the shipped DDL in an H2 database in memory, in the schema the server's
 * statements name, with the connections handed out by DBConnectionManager.
 */
public class WorkflowDatabase {
	/**
	 * One database at a time: create sets the url, and every connection the factory makes goes to
	 * it.
	 */
	private static String url;
	/**
	 * How many databases this JVM has created. It drives the starting key below.
	 */
	private static int databases;

	public static class H2ConnectionFactory extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			// The user is "sa" with an empty password.
			return DriverManager.getConnection(url, "sa", "");
		}
	}

	/** A new, empty database with the workflow tables. */
	public static void create(String name) throws Exception {
		// DB2 mode lets the DB2 DDL and the server's statements run. NON_KEYWORDS=VALUE allows a
		// column named VALUE. DB_CLOSE_DELAY=-1 keeps the database alive between connections until
		// drop.
		url = "jdbc:h2:mem:" + name + ";MODE=DB2;NON_KEYWORDS=VALUE;DB_CLOSE_DELAY=-1";
		// The factory is registered before any connection is asked for.
		DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		String ddl;
		try (InputStream in = WorkflowDatabase.class.getResourceAsStream("/sql/workflow.sql")) {
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Comment lines are stripped before the split on ';'. The ENROLE schema becomes DBOWNER,
		// and the schema creation tolerates a schema that already exists.
		ddl = ddl.replaceAll("(?m)^--.*$", "").replace("ENROLE.", DBConnectionManager.DBOWNER + ".")
				.replace("CREATE SCHEMA ENROLE", "CREATE SCHEMA IF NOT EXISTS " + DBConnectionManager.DBOWNER);
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// The split is on every ';', so no statement in the DDL may hold one inside a literal.
			for (String sql : ddl.split(";")) {
				if (sql.trim().length() > 0)
					stmt.execute(sql);
			}
			// The ids of the server run on across databases: each new one starts its counter higher.
			stmt.execute("UPDATE " + DBConnectionManager.DBOWNER + ".WORKFLOW_KEY SET NEXT_ID = " + 1000000L * ++databases);
		}
	}

	/** Drops the database and gives the server's connection factory back. */
	public static void drop() throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// Removes every table and schema, leaving the database empty.
			stmt.execute("DROP ALL OBJECTS");
		}
		// Puts the data source factory back, so that later code does not connect to the dropped
		// database.
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
	}
}
