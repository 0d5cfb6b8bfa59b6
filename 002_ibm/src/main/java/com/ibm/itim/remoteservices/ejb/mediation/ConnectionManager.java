package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * The database connections of the remote services' stores, and their quiet release.
 */
class ConnectionManager {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ConnectionManager.class);

	/** A connection of the server's data source; a failed lookup of it is an SQLException. */
	Connection getDSConnection() throws SQLException {
		try {
			return DBConnectionManager.getConnection();
		} catch (NamingException e) {
			// The naming failure is kept as the cause.
			throw new SQLException(e.getMessage(), e);
		}
	}

	/** Closes what is given (any may be null); a failure to close is only traced. */
	void safeClose(Connection conn, PreparedStatement stmt, ResultSet rs) {
		// Closed in reverse order of opening. Each close has its own try, so one failure does not
		// leave the rest open.
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "safeClose", e);
		}
		try {
			if (stmt != null)
				stmt.close();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "safeClose", e);
		}
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "safeClose", e);
		}
	}
}
