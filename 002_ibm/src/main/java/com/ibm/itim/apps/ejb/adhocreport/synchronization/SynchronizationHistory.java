package com.ibm.itim.apps.ejb.adhocreport.synchronization;

import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.NamingException;

/** The runs of the report data synchronization (ADHOC_SYNC_HISTORY, see db/adhocreport.sql). */
class SynchronizationHistory {
	/**
	 * These are the values the STATUS column holds.
	 */
	static final String STARTED = "Started";
	static final String SUCCESS = "Success";
	static final String FAILURE = "Failure";

	private SynchronizationHistory() {
	}

	/** Records a run that starts now; returns its id. */
	static long started() throws SQLException, NamingException {
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			long now = System.currentTimeMillis();
			// The new id is one above the highest recorded. On an empty table, COALESCE makes it 0
			// + 1 = 1.
			ps = conn.prepareStatement("SELECT COALESCE(MAX(ID), 0) + 1 FROM ADHOC_SYNC_HISTORY");
			rs = ps.executeQuery();
			rs.next();
			long id = rs.getLong(1);
			// Closed before ps is reused for the insert, because the finally block closes only the
			// last statement.
			DBConnectionManager.safeClose(ps);
			ps = conn.prepareStatement("INSERT INTO ADHOC_SYNC_HISTORY (ID, START_TIME, STATUS) VALUES (?, ?, ?)");
			ps.setLong(1, id);
			ps.setLong(2, now);
			// A run starts as Started with no END_TIME; ended() sets both.
			ps.setString(3, STARTED);
			ps.executeUpdate();
			return id;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	/** Records the end of the run. */
	static void ended(long id, String status) throws SQLException, NamingException {
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("UPDATE ADHOC_SYNC_HISTORY SET END_TIME = ?, STATUS = ? WHERE ID = ?");
			ps.setLong(1, System.currentTimeMillis());
			ps.setString(2, status);
			ps.setLong(3, id);
			ps.executeUpdate();
		} finally {
			// There is no result set to close here.
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	/**
	 * The latest runs, newest first, at most count of them (all when count is 0 or less), only
	 * those of the status when one is given: each {start time, end time (0 while running), status}.
	 */
	static Collection latest(int count, String status) throws SQLException, NamingException {
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection runs = new ArrayList();
		try {
			ps = conn.prepareStatement("SELECT START_TIME, END_TIME, STATUS FROM ADHOC_SYNC_HISTORY"
					+ (status != null ? " WHERE STATUS = ?" : "") + " ORDER BY ID DESC");
			if (status != null)
				ps.setString(1, status);
			rs = ps.executeQuery();
			// Reading stops once count rows are taken; a count of 0 or less reads them all.
			// getLong gives 0 for a NULL END_TIME, so a run still in progress shows an end time of
			// 0.
			while (rs.next() && (count <= 0 || runs.size() < count))
				runs.add(new Object[] { Long.valueOf(rs.getLong(1)), Long.valueOf(rs.getLong(2)), rs.getString(3) });
			return runs;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}
}
