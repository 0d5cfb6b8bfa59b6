package com.ibm.itim.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Wrapper;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * Hands out the JDBC connections of the server (from the registered {@link DBConnectionFactory})
 * and writes SQL in the dialect of its database: DB2, ORACLE, SQLSERVER, or another (H2, ...)
 * that takes the standard forms.
 */
public class DBConnectionManager {
	/** The schema that owns the server's tables (system property <code>enrole.database.owner</code>). */
	public static final String DBOWNER = System.getProperty("enrole.database.owner", "ITIMUSER");

	/**
	 * typeOf returns these values and the dialect methods compare against them. Any other type
	 * gets the standard SQL forms.
	 */
	public static final String DB2 = "DB2";
	public static final String ORACLE = "ORACLE";
	public static final String SQLSERVER = "SQLSERVER";

	private static final String TRANSACTION_MANAGER = "java:comp/TransactionManager";

	private static String databaseType;

	public static Connection getConnection() throws SQLException, NamingException {
		Connection conn = DBConnectionFactory.newInstance().createConnection();
		// Only the first connection sets the type. Later connections, even to another database,
		// leave it unchanged; only setDatabaseType does.
		if (databaseType == null)
			databaseType = typeOf(conn.getMetaData().getDatabaseProductName());
		return conn;
	}

	/**
	 * A connection in the given auto-commit mode. In a transaction of the container (JTA), which the
	 * connection joins, the transaction commits: its mode is left as the container set it.
	 */
	public static Connection getConnection(boolean autoCommit) throws SQLException, NamingException {
		Connection conn = getConnection();
		try {
			if (!inTransaction())
				conn.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			// The connection is closed before rethrowing, so the caller never holds one in an
			// unknown mode.
			safeClose(conn);
			throw e;
		}
		return conn;
	}

	/** True when the thread runs in a transaction of the container. */
	private static boolean inTransaction() {
		try {
			TransactionManager tm = (TransactionManager) new InitialContext().lookup(TRANSACTION_MANAGER);
			// Any status except STATUS_NO_TRANSACTION counts, including one marked for rollback.
			return tm.getStatus() != Status.STATUS_NO_TRANSACTION;
		} catch (NamingException | SystemException e) {
			return false; // no container: a plain connection
		}
	}

	static String typeOf(String productName) {
		// Examples: "DB2/LINUXX8664" gives DB2, "Microsoft SQL Server" gives SQLSERVER, and "H2"
		// stays "H2".
		String name = productName == null ? "" : productName.toUpperCase();
		if (name.startsWith("DB2"))
			return DB2;
		if (name.indexOf("ORACLE") >= 0)
			return ORACLE;
		if (name.indexOf("SQL SERVER") >= 0)
			return SQLSERVER;
		// Any other product keeps its upper-case name, and the dialect methods give it standard
		// SQL.
		return name;
	}

	/**
	 * The type of the server's database: DB2, ORACLE, SQLSERVER or the product name in upper case;
	 * found from the first connection (one is opened for it if none was yet).
	 */
	public static synchronized String getDatabaseType() {
		if (databaseType == null) {
			Connection conn = null;
			try {
				// The connection is opened only so getConnection sets databaseType, and is closed
				// at once in finally.
				conn = getConnection();
			} catch (SQLException | NamingException e) {
				throw new IllegalStateException("cannot reach the database: " + e, e);
			} finally {
				safeClose(conn);
			}
		}
		return databaseType;
	}

	/** Sets the database type without asking a connection, e.g. where none is open yet. */
	public static synchronized void setDatabaseType(String type) {
		databaseType = type;
	}

	/** True where a batch insert may carry streams (all but Oracle). */
	public static boolean isBatchInsertSupportedForStreams() {
		return !ORACLE.equals(getDatabaseType());
	}

	/** Marks a select read-only where the dialect has it (DB2: FOR READ ONLY). */
	public static String addForReadOnlyToSQLSelectString(String sql) {
		return DB2.equals(getDatabaseType()) ? sql + " FOR READ ONLY" : sql;
	}

	/** Limits a select to its first rows. */
	public static String addRowLimitToSQLSelectString(String sql, long limit) {
		String type = getDatabaseType();
		if (ORACLE.equals(type))
			return "SELECT * FROM (" + sql + ") WHERE ROWNUM <= " + limit;
		if (SQLSERVER.equals(type))
			return sql.replaceFirst("(?i)^\\s*SELECT(\\s+DISTINCT)?", "SELECT$1 TOP " + limit);
		// The standard form, used for DB2 and every other type.
		return sql + " FETCH FIRST " + limit + " ROWS ONLY";
	}

	/**
	 * Limits a select to its first rows. On Oracle, where <code>subqueryOpened</code> says the
	 * caller has already opened the sub-select (<code>SELECT * FROM ( ...</code>), the limit
	 * closes it.
	 */
	public static String addRowLimitToRequestSQLSelectString(String sql, int limit, boolean subqueryOpened) {
		if (subqueryOpened && ORACLE.equals(getDatabaseType()))
			return sql + " ) WHERE ROWNUM <= " + limit;
		return addRowLimitToSQLSelectString(sql, limit);
	}

	/** Closes a connection, statement or result set, ignoring a null and any error. */
	public static void safeClose(Wrapper resource) {
		try {
			// A null or any other kind of Wrapper matches none of these branches and is left
			// alone.
			if (resource instanceof ResultSet)
				((ResultSet) resource).close();
			else if (resource instanceof Statement)
				((Statement) resource).close();
			else if (resource instanceof Connection)
				((Connection) resource).close();
		} catch (SQLException e) {
			// nothing more to do with it
		}
	}

	public static void safeClose(Connection conn, Statement stmt, ResultSet rs) {
		// Resources close in reverse order of opening, and any of them may be null.
		safeClose(rs);
		safeClose(stmt);
		safeClose(conn);
	}
}
