/*
 * Reads and writes the POLICY_ANALYSIS row of one analysis, keyed by analysisId. Each call takes
 * its own connection from DBConnectionManager and closes it in finally. Any failure, SQL or
 * otherwise, is rethrown as a PolicyAnalysisException carrying DB_ERROR and the tokens
 * {analysisId, cause message}.
 */
package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/** The stored status of one analysis (a row of POLICY_ANALYSIS, made when its status is first set). */
public class PolicyAnalysisDAO {
	static final String DB_ERROR = "com.ibm.itim.policy.dynanalysis.DATABASE_ERROR";

	private final String analysisId;

	public PolicyAnalysisDAO(String analysisId) {
		this.analysisId = analysisId;
	}

	/** The state of the analysis; null when it has none stored. */
	public PolicyAnalysisState getState() throws PolicyAnalysisException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DBConnectionManager.getConnection(true);
			stmt = conn.prepareStatement("SELECT STATUS, STARTED_WORKERS FROM "
					+ PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME + " WHERE ANALYSIS_ID = ?");
			stmt.setString(1, analysisId);
			rs = stmt.executeQuery();
			// Only the first matching row is read. With no row the result is null rather than an
			// exception.
			return rs.next() ? new PolicyAnalysisState(rs.getInt(1), rs.getInt(2)) : null;
		} catch (Exception e) {
			throw new PolicyAnalysisException(DB_ERROR, new Object[] { analysisId, e.getMessage() }, e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
	}

	/**
	 * Updates the row first and inserts only when no row was changed, so the first status set
	 * creates the row with zero worker and account counts.
	 */
	public void updateStatus(int status) throws PolicyAnalysisException {
		if (update("UPDATE " + PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME
				+ " SET STATUS = ?, LAST_MODIFIED = ? WHERE ANALYSIS_ID = ?", status) == 0)
			update("INSERT INTO " + PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME
					+ " (STATUS, LAST_MODIFIED, ANALYSIS_ID, STARTED_WORKERS, ACCOUNTS_EVALUATED) VALUES (?, ?, ?, 0, 0)",
					status);
	}

	public void incrementStartedWorkersCount() throws PolicyAnalysisException {
		// The placeholder takes the increment of 1. If no row exists yet, zero rows change and the
		// returned count is ignored, so nothing is recorded.
		update("UPDATE " + PolicyAnalysisDBConstants.POLICY_ANALYSIS_TBL_NAME
				+ " SET STARTED_WORKERS = STARTED_WORKERS + ?, LAST_MODIFIED = ? WHERE ANALYSIS_ID = ?", 1);
	}

	/**
	 * Every statement passed in must have exactly three placeholders, in the order value,
	 * LAST_MODIFIED, ANALYSIS_ID. Returns the number of rows changed.
	 */
	private int update(String sql, int value) throws PolicyAnalysisException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DBConnectionManager.getConnection(true);
			stmt = conn.prepareStatement(sql);
			stmt.setInt(1, value);
			stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
			stmt.setString(3, analysisId);
			return stmt.executeUpdate();
		} catch (Exception e) {
			throw new PolicyAnalysisException(DB_ERROR, new Object[] { analysisId, e.getMessage() }, e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}
}
