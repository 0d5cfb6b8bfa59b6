/*
 * Reads and writes synchronization point rows with JDBC, and each method takes its own connection
 * and closes it in finally. create inserts a point with its current count, and getInfo loads one
 * by process, definition and run index. update adds only the increase counted since the point was
 * read, and removeAllByProcess drops the rows of a process. create and update clear the helper's
 * modified fields only after they succeed.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.NamingException;

/**
 * Keeps the synchronization points (instances of {@link SynchPointInfoOC}) in the SYNCH_POINT
 * table: one row per process, activity definition and run index, with the number of transitions
 * that have arrived. An update adds the arrivals counted since the point was read.
 */
public class SynchPointStore {
	private static final String TABLE = DBConnectionManager.DBOWNER + ".SYNCH_POINT";

	private static final String SQL_CREATE = "INSERT INTO " + TABLE
			+ " (PROCESS_ID, DEFINITION_ID, ACTIVITY_INDEX, ARRIVAL_COUNT) VALUES (?, ?, ?, ?)";

	private static final String SQL_SELECT = "SELECT ARRIVAL_COUNT FROM " + TABLE
			+ " WHERE PROCESS_ID = ? AND DEFINITION_ID = ? AND ACTIVITY_INDEX = ?";

	/**
	 * Raises the count relative to the stored value rather than setting it, so increases made in
	 * separate transactions add up.
	 */
	private static final String SQL_ADD = "UPDATE " + TABLE
			+ " SET ARRIVAL_COUNT = ARRIVAL_COUNT + ? WHERE PROCESS_ID = ? AND DEFINITION_ID = ? AND ACTIVITY_INDEX = ?";

	private static final String SQL_DELETE = "DELETE FROM " + TABLE + " WHERE PROCESS_ID = ?";

	/**
	 * The store has no instance fields, so this one instance serves all callers.
	 */
	private static final SynchPointStore instance = new SynchPointStore();

	private SynchPointStore() {
	}

	public static SynchPointStore getInstance() {
		return instance;
	}

	/**
	 * Wraps naming lookup failures and SQL failures alike as EntityServiceFailure, so callers
	 * handle one exception type.
	 */
	private static Connection connection() throws EntityServiceFailure {
		try {
			return DBConnectionManager.getConnection();
		} catch (NamingException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		}
	}

	public void create(SynchPointInfo synchPointInfo) throws EntityAlreadyExists, EntityServiceFailure {
		// The cast requires a SynchPointInfoOC; any other SynchPointInfo fails with
		// ClassCastException.
		SynchPointInfoOC info = (SynchPointInfoOC) synchPointInfo;
		Connection conn = connection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_CREATE);
			stmt.setLong(1, info.getProcessId());
			stmt.setString(2, info.getActivityDefId());
			stmt.setInt(3, info.getActivityIndex());
			stmt.setInt(4, info.getArrivalCount());
			if (stmt.executeUpdate() != 1)
				throw new EntityAlreadyExists("com.ibm.itim.workflow.SynchPointAlreadyExists", key(info));
			// After clearing, update skips this point until its count changes again.
			info.getVOHelper().clearModifiedFields();
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/** Adds the arrivals counted since the point was read to the stored count. */
	public void update(SynchPointInfo synchPointInfo) throws MissingEntity, EntityServiceFailure {
		SynchPointInfoOC info = (SynchPointInfoOC) synchPointInfo;
		OptimisticVOHelper helper = info.getVOHelper();
		// An unchanged count leaves nothing to write, so no connection is taken.
		if (!helper.isModified(SynchPointInfoOCFields.ARRIVAL_COUNT))
			return;
		Integer before = (Integer) helper.getOriginalValue(SynchPointInfoOCFields.ARRIVAL_COUNT);
		// For example, a point read with count 2 and incremented once holds 3 against an original
		// 2, so 1 is added. If another transaction has meanwhile raised the row to 3, the row ends
		// at 4 rather than being overwritten with 3. A null original counts as 0.
		int added = info.getArrivalCount() - (before == null ? 0 : before.intValue());
		Connection conn = connection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_ADD);
			stmt.setInt(1, added);
			stmt.setLong(2, info.getProcessId());
			stmt.setString(3, info.getActivityDefId());
			stmt.setInt(4, info.getActivityIndex());
			// When no row matches, MissingEntity is thrown before the modified fields are cleared,
			// so the pending increase stays on the object.
			if (stmt.executeUpdate() != 1)
				throw new MissingEntity("com.ibm.itim.workflow.SynchPointMissing", key(info));
			helper.clearModifiedFields();
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/** The synchronization point of a run of an activity. */
	public SynchPointInfoOC getInfo(long processId, String activityDefId, int activityIndex)
			throws MissingEntity, EntityServiceFailure {
		Connection conn = connection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_SELECT);
			stmt.setLong(1, processId);
			stmt.setString(2, activityDefId);
			stmt.setInt(3, activityIndex);
			rs = stmt.executeQuery();
			// A missing row gives MissingEntity with the key in the order process id, definition
			// id, run index.
			if (!rs.next())
				throw new MissingEntity("com.ibm.itim.workflow.SynchPointMissing",
						new Object[] {Long.valueOf(processId), activityDefId, Integer.valueOf(activityIndex)});
			SynchPointInfoOC info = new SynchPointInfoOC(processId, activityDefId, activityIndex);
			// Only ARRIVAL_COUNT is selected; the key fields come from the arguments.
			info.getVOHelper().setValueNoMod(SynchPointInfoOCFields.ARRIVAL_COUNT, Integer.valueOf(rs.getInt(1)));
			return info;
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
	}

	/** Removes the synchronization points of a process. */
	public void removeAllByProcess(long processId) throws EntityServiceFailure {
		Connection conn = connection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_DELETE);
			stmt.setLong(1, processId);
			// The row count is ignored, so a process with no points is not an error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	private static Object[] key(SynchPointInfo info) {
		return new Object[] {Long.valueOf(info.getProcessId()), info.getActivityDefId(),
				Integer.valueOf(info.getActivityIndex())};
	}
}
