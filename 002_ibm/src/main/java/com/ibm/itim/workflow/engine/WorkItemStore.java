package com.ibm.itim.workflow.engine;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.ObjectSerializer;
import com.ibm.itim.workflow.model.ActivityParticipant;
import com.ibm.itim.workflow.model.AssignmentGroup;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.EntityAlreadyExists;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;
import com.ibm.itim.workflow.model.type.MissingEntity;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;
import com.ibm.profiling.ProfilingEvent;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * WorkItemStore persists work items and 
 * the participants that are assigned to those work items.
 */
public class WorkItemStore {

	/**
	 * Declared before the singleton instance so that the static loggers are set when the
	 * constructor runs and setFetchSize writes to the trace log; moving the instance field above
	 * them would run that code against null loggers.
	 */
	private static final String CLASS_NAME = WorkItemStore.class.getName();

	private static final PDLogger traceLogger = JLogUtil
			.getTraceLogger(WorkItemStore.class);

	private static final PDLogger profilingTraceLogger = JLogUtil
			.getTraceLoggerByCategory("profiling." + CLASS_NAME);

	/** Singleton instance */
	private static WorkItemStore instance = new WorkItemStore();

	/* SQL statements */

	/*
	 * compute number of outstanding works assigned to a person
	 * 
	 */
	private static final String SQL_COUNT_WORKS = "SELECT COUNT(PARTICIPANT) FROM "
													+ DBConnectionManager.DBOWNER + ".WI_PARTICIPANT "
													+ "WHERE PARTICIPANT = ?";

	private static final String SQL_CREATE = "INSERT INTO "
												+ DBConnectionManager.DBOWNER
												+ ".WORKITEM (ID, PROCESS_ID, ACTIVITY_ID, CREATED, "
												+ "DUE_DATE, LOCK_OWNER, DESCRIPTION, PROCESS_DEFINITION_ID, ACTIVITY_DEFINITION_ID, "
												+ " ACTIVITY_SUBTYPE, ACTIVITY_NAME, REQUESTEE_NAME, SUBJECT, ACTIVITY_TYPE, REQUESTER_NAME, INPUT_PARAMETERS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_CREATE_PARTICIPANTS = "INSERT INTO "
															+ DBConnectionManager.DBOWNER
															+ ".WI_PARTICIPANT (ID, WORKITEM_ID, PARTICIPANT_TYPE, PARTICIPANT) "
															+ " VALUES (?, ?, ?, ?)";

	private static final String SQL_UPDATE_PARTICIPANT = "UPDATE "
															+ DBConnectionManager.DBOWNER
															+ ".WI_PARTICIPANT SET PARTICIPANT = ? WHERE PARTICIPANT = ?";

	private static final String SQL_UPDATE = "UPDATE "
												+ DBConnectionManager.DBOWNER
												+ ".WORKITEM SET PROCESS_ID = ?, ACTIVITY_ID = ?, "
												+ "CREATED = ?, INPUT_PARAMETERS = ? WHERE ID = ?";

	// select assignment object information - do not include input parameter
	private static final String SQL_SELECT_GROUPS = "SELECT B.ID,A.PARTICIPANT,A.PARTICIPANT_TYPE,A.DUE_DATE, "
													+ " A.PROCESS_DEFINITION_ID,A.ACTIVITY_DEFINITION_ID,A.PROCESSID, "
													+ "A.DESCR,A.LOCKOWNER,A.TOTAL_WORKITEMS, A.TOTAL_LOCKS,"
													+ "A.DISTINCT_OWNERS, "
													+ " B.ACTIVITY_SUBTYPE, B.ACTIVITY_NAME, B.REQUESTEE_NAME, B.SUBJECT  "
													+ "FROM (SELECT PARTICIPANT, PARTICIPANT_TYPE, MIN (DUE_DATE) DUE_DATE, "
													+ "MIN(W.ID) WID, "
													+ " PROCESS_DEFINITION_ID,ACTIVITY_DEFINITION_ID,COUNT(*) TOTAL_WORKITEMS, "
													+ "COUNT(DISTINCT W.LOCK_OWNER) DISTINCT_OWNERS, "
													+ " COUNT(W.LOCK_OWNER) TOTAL_LOCKS, MAX(W.LOCK_OWNER) LOCKOWNER, "
													+ "MAX(W.PROCESS_ID) PROCESSID, MAX(W.DESCRIPTION)\tDESCR "
													+ " FROM "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM W, "
													+ DBConnectionManager.DBOWNER
													+ ".WI_PARTICIPANT P WHERE W.ID= P.WORKITEM_ID AND P.PARTICIPANT=? "
													+ " GROUP BY PARTICIPANT, PARTICIPANT_TYPE,PROCESS_DEFINITION_ID, ACTIVITY_DEFINITION_ID) A, "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM B"
													+ " WHERE A.WID = B.ID";

	private static final String SQL_SELECT = "SELECT W.ID,W.CREATED,W.DUE_DATE,"
												+ "W.LOCK_OWNER,W.DESCRIPTION,"
												+ "W.PROCESS_DEFINITION_ID,W.ACTIVITY_DEFINITION_ID,"
												+ "W.INPUT_PARAMETERS,"
												+ "W.PROCESS_ID,W.ACTIVITY_ID,"
												+ "W.ACTIVITY_SUBTYPE, W.ACTIVITY_TYPE,"
												+ "W.SUBJECT,W.REQUESTER_NAME,W.REQUESTEE_NAME FROM "
												+ DBConnectionManager.DBOWNER
												+ ".WORKITEM W WHERE ";

	private static final String SQL_SELECT_PARTICIPANT = "SELECT W.ID,W.CREATED,W.DUE_DATE,"
															+ "W.LOCK_OWNER,W.DESCRIPTION,"
															+ "W.PROCESS_DEFINITION_ID,W.ACTIVITY_DEFINITION_ID,"
															+ "W.INPUT_PARAMETERS,"
															+ "W.PROCESS_ID,W.ACTIVITY_ID,"
															+ "W.ACTIVITY_SUBTYPE,W.ACTIVITY_TYPE,"
															+ "W.SUBJECT,W.REQUESTER_NAME,W.REQUESTEE_NAME FROM "
															+ DBConnectionManager.DBOWNER
															+ ".WORKITEM W,"
															+ DBConnectionManager.DBOWNER
															+ ".WI_PARTICIPANT WIP WHERE ";

	/**
	 * The IS NULL guard makes locking first-come: a second user's lock attempt updates no rows
	 * instead of taking over the lock.
	 */
	private static final String SQL_LOCK = "UPDATE "
											+ DBConnectionManager.DBOWNER
											+ ".WORKITEM SET LOCK_OWNER = ? "
											+ " WHERE ID = ? AND LOCK_OWNER IS NULL";

	private static final String SQL_DELETE_LOCK = "UPDATE "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM SET LOCK_OWNER = NULL "
													+ " WHERE LOCK_OWNER = ?";

	private static final String SQL_UNLOCK_ADMIN = "UPDATE "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM SET LOCK_OWNER = NULL "
													+ " WHERE ID = ?";

	/**
	 * Only the current lock owner can release the lock. SQL_UNLOCK_ADMIN drops the owner check.
	 */
	private static final String SQL_UNLOCK = "UPDATE "
												+ DBConnectionManager.DBOWNER
												+ ".WORKITEM SET LOCK_OWNER = NULL "
												+ " WHERE ID = ? AND LOCK_OWNER = ?";

	private static final String SQL_DELEGATE_ADMIN = "UPDATE "
														+ DBConnectionManager.DBOWNER
														+ ".WORKITEM SET LOCK_OWNER = ? "
														+ " WHERE ID = ?";

	/**
	 * A non-admin delegation succeeds only when the item is unlocked or locked by the delegating
	 * person. The new user becomes the lock owner.
	 */
	private static final String SQL_DELEGATE = "UPDATE "
												+ DBConnectionManager.DBOWNER
												+ ".WORKITEM SET LOCK_OWNER = ? "
												+ " WHERE ID = ? AND (LOCK_OWNER IS NULL OR LOCK_OWNER = ?)";

	/*
	 * Finds the potential owners of a work item
	 */
	private static final String SQL_FIND_OWNERS = "SELECT WIP.PARTICIPANT, WIP.PARTICIPANT_TYPE FROM "
													+ DBConnectionManager.DBOWNER
													+ ".WI_PARTICIPANT WIP "
													+ "WHERE WORKITEM_ID = ?";

	private static final String SQL_GET_DUEDATE = "SELECT DUE_DATE FROM "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM WHERE ID = ?";

	private static final String SQL_SET_DUEDATE = "UPDATE "
													+ DBConnectionManager.DBOWNER
													+ ".WORKITEM SET DUE_DATE = ? WHERE ID = ?";

	/*
	 * get processid from workitem table
	 */
	private static final String SQL_GETPROCESSID_BYWORKITEM = "SELECT PROCESS_ID FROM "
																+ DBConnectionManager.DBOWNER
																+ ".WORKITEM WHERE ID = ?";

	private static final String SQL_GETACTIVITY_BYWORKITEM = "SELECT ACTIVITY_ID FROM "
																+ DBConnectionManager.DBOWNER
																+ ".WORKITEM WHERE ID = ?";

	private static final String SQL_GETWORKITEM_BYACTIVITY = "SELECT ID FROM "
																+ DBConnectionManager.DBOWNER
																+ ".WORKITEM WHERE ACTIVITY_ID = ?";

	/*
	 * delete all work items of a process
	 */
	private static final String SQL_REMOVEALL_BYPROCESS = "DELETE FROM "
															+ DBConnectionManager.DBOWNER
															+ ".WORKITEM WHERE PROCESS_ID = ?";

	/*
	 * delete all work items of an activity
	 */
	private static final String SQL_REMOVEALL_BYACTIVITY = "DELETE FROM "
															+ DBConnectionManager.DBOWNER
															+ ".WORKITEM WHERE ACTIVITY_ID = ?";

	private static final long FETCH_SIZE = 200;

	private static final String PROPERTY_FILE = "enrole";

	private static final String ASSIGNMENT_LIST_SIZE = "enrole.assignment.list.size";

	/**
	 * Number of rows to return from a fetch call
	 */
	private long m_fetchSize;

	/**
	 * returns the singleton instance for this class
	 * 
	 * @return singleton instance
	 */
	public static WorkItemStore getInstance() {
		return instance;
	}

	/**
	 * WorkItemStore is singleton
	 */
	private WorkItemStore() {
		setFetchSize();
	}

	/*
	 * Gets a connection from the connection pool
	 */
	private Connection getConnection() throws EntityServiceFailure {

		try {
			// Both naming and SQL failures while obtaining a connection reach callers as
			// EntityServiceFailure.
			return DBConnectionManager.getConnection();
		} catch (NamingException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getConnection", e,
					"getConnection failed: A naming exception occured.");
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getConnection", e,
					"getConnection failed: A SQL exception occured.");
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		}
	}

	/**
	 * Create a new work item.
	 * 
	 * @param winfo
	 *            Information about the new work item.
	 * @throws EntityAlreadyExists
	 * @throws EntityFailure
	 */
	public void create(WorkItemInfo winfo) throws EntityFailure {

		if (winfo == null)
			throw new IllegalArgumentException(
					"WorkItemInfo parameter can not be null.");

		//
		// Profiling start
		//

		ProfilingEvent event = new ProfilingEvent(this, "create()");
		event.start();

		// serialize input parameters
		String value = null;
		// Serialized before a connection is taken, so the work done while a pooled connection is
		// held stays small.
		if (winfo.getInputParameters() != null) {
			value = ObjectSerializer
					.objectToString(winfo.getInputParameters());
		}

		Connection conn = null;
		PreparedStatement createStatement = null;

		try {

			conn = getConnection();

			// create a new work item

			createStatement = conn.prepareStatement(SQL_CREATE);

			createStatement.setLong(1, winfo.getId());
			createStatement.setLong(2, winfo.getProcessID());
			createStatement.setLong(3, winfo.getActivityID());
			createStatement.setString(4, DateStringConverter.dateToString(winfo
					.getTimeCreated()));
			// The due date is stored as epoch milliseconds in a numeric column, while the creation
			// time goes through DateStringConverter as a string. Readers must decode each column
			// the same way.
			createStatement.setLong(5, winfo.getDueDate().getTime());
			/* Insert the lock owner */
			DistinguishedName partDN = winfo.getLockOwner();
			if (partDN != null) {
				// Lock owners and participants are stored in lower case, and every lookup
				// lowercases its DN the same way. A DN written with any other casing would never
				// match the WHERE clauses.
				createStatement.setString(6, partDN.getAsString().toLowerCase());
			} else {
				createStatement.setString(6, null);
			}
			createStatement.setString(7, winfo.getDescription());
			createStatement.setString(8, winfo.getProcessDesignId());
			createStatement.setString(9, winfo.getActivityDesignId());
			createStatement.setString(10, winfo.getActivitySubType());
			createStatement.setString(11, winfo.getActivityName());
			createStatement.setString(12, winfo.getRequestee());
			createStatement.setString(13, winfo.getSubject());
			createStatement.setString(14, winfo.getActivityType());
			createStatement.setString(15, winfo.getRequester());

			if (value != null) {
				StringReader reader = new StringReader(value);
				// The stream length is the character count of the serialized string. A null value
				// binds an empty stream, leaving INPUT_PARAMETERS empty.
				createStatement.setCharacterStream(16, reader, value.length());
			} else {
				createStatement.setCharacterStream(16, null, 0);
			}

			// A single-row insert that reports any count other than 1 is treated as a duplicate
			// ID. Constraint violations raised as SQLException are wrapped as EntityFailure
			// instead.
			if (createStatement.executeUpdate() != 1) {
				throw new EntityAlreadyExists(
						"com.ibm.itim.workflow.WorkItemAlreadyExists",
						new Object[] { new Long(winfo.getId()) });
			}

		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "create", e,
					"create failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {

			//
			// Profiling stop
			//

			event.end();
			profilingTraceLogger.text(Level.DEBUG_MAX, this, "create", event
					.toString());

			// Runs in finally, so the connection goes back to the pool even when the insert
			// throws.
			DBConnectionManager.safeClose(conn, createStatement, null);
		}
	}

	/**
	 * Update an existing work item.
	 * 
	 * @param winfo
	 *            Information about the work item to update.
	 * @throws EntityFailure
	 *             EntityFailure will be thrown if a problem with the data store
	 *             occurs.
	 */
	public void update(WorkItemInfo winfo) throws EntityFailure {

		if (winfo == null)
			throw new IllegalArgumentException(
					"WorkItemInfo parameter can not be null.");

		//
		// Profiling start
		//

		ProfilingEvent event = new ProfilingEvent(this, "update()");
		event.start();

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {

			conn = getConnection();

			updateStatement = conn.prepareStatement(SQL_UPDATE);

			updateStatement.setLong(1, winfo.getProcessID());
			updateStatement.setLong(2, winfo.getActivityID());
			updateStatement.setString(3, DateStringConverter.dateToString(winfo
					.getTimeCreated()));

			// serialize and set input parameters
			String value = null;
			// The same serialization as create, so getInfo and find can rebuild the list with
			// stringToObject.
			if (winfo.getInputParameters() != null) {
				value = ObjectSerializer.objectToString(winfo
						.getInputParameters());
			}

			if (value != null) {
				StringReader reader = new StringReader(value);
				updateStatement
						.setCharacterStream(4, reader, value.length());
			} else {
				updateStatement.setCharacterStream(4, null, 0);
			}

			updateStatement.setLong(5, winfo.getId());

			// Zero rows means that no work item has this ID.
			if (updateStatement.executeUpdate() != 1) {
				throw new MissingEntity(
						"com.ibm.itim.workflow.WorkItemMissing",
						new Object[] { new Long(winfo.getId()) });
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e,
					"update failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {

			//
			// Profiling stop
			//

			event.end();
			profilingTraceLogger.text(Level.DEBUG_MAX, this, "update", event
					.toString());

			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Get the work item information with the specified ID.
	 * 
	 * @param workItemId
	 *            ID of the work item.
	 * @return Information about the work item or null if the work item can not
	 *         be found.
	 * @throws EntityFailure
	 *             EntityFailure will be thrown if a problem with the data store
	 *             occurs.
	 */
	public WorkItemInfo getInfo(long workItemId) throws EntityFailure {

		WorkItemInfo winfo = null;

		// build sql statement
		StringBuffer sqlBuffer = new StringBuffer(SQL_SELECT);
		sqlBuffer.append(" W.ID = ?");

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			String sqlGetInfo = DBConnectionManager
					.addForReadOnlyToSQLSelectString(sqlBuffer.toString());
			ps = conn.prepareStatement(sqlGetInfo);
			ps.setLong(1, workItemId);
			rs = ps.executeQuery();
			// The ID is the key, so at most one row is expected. No row leaves winfo null, which
			// the caller receives as "not found".
			while (rs.next()) {
				winfo = new WorkItemInfo();
				winfo.setId(rs.getLong(1));
				// parse the date
				winfo.setTimeCreated(DateStringConverter.stringToDate(rs
						.getString(2)));
				winfo.setDueDate(new Date(rs.getLong(3)));
				winfo.setLockOwner(new DistinguishedName(rs.getString(4)));
				winfo.setIsLocked(winfo.getLockOwner() != null); // an item is locked while it has an owner
				winfo.setDescription(rs.getString(5));
				winfo.setProcessDesignId(rs.getString(6));
				winfo.setActivityDesignId(rs.getString(7));
				winfo.setInputParameters((List)ObjectSerializer.stringToObject(rs.getString(8)));
				winfo.setProcessId(rs.getLong(9));
				winfo.setActivityId(rs.getLong(10));
				winfo.setActivitySubType(rs.getString(11));
				winfo.setActivityType(rs.getString(12));
				winfo.setSubject(rs.getString(13));
				winfo.setRequester(rs.getString(14));
				winfo.setRequestee(rs.getString(15));
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getInfoe", e,
					"get info failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}

		return winfo;
	}

	/**
	 * Removes all work items that belong to the given process.
	 * 
	 * @param processId
	 * @throws EntityFailure
	 */
	public void removeAllByProcess(long processId) throws EntityFailure {

		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(SQL_REMOVEALL_BYPROCESS);
			ps.setLong(1, processId);
			// Deleting zero rows is not an error, so removing items for a process with none
			// succeeds silently.
			ps.executeUpdate();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "removeAllByProcess",
					e, "Unable to clean up work items for process " + processId
							+ ".");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	/**
	 * Removes all work items that belong to the given activity.
	 * 
	 * @param activityId
	 * @throws EntityFailure
	 */
	public void removeAllByActivity(long activityId) throws EntityFailure {

		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = getConnection();
			ps = conn.prepareStatement(SQL_REMOVEALL_BYACTIVITY);
			ps.setLong(1, activityId);
			// As with removeAllByProcess, an activity with no work items is not an error.
			ps.executeUpdate();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"removeAllByActivity", e,
					"Unable to clean up work items for activity " + activityId
							+ ".");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	/**
	 * Generic method to find work item information for given restrictions.
	 * The number of returned rows is limited to the configured fetch size.
	 * 
	 */
	private Collection find(String whereClause, Object[] params)
			throws EntityFailure {

		// define vector to store the results
		Vector result = new Vector();

		// build sql statement
		StringBuffer sqlBuffer = new StringBuffer(SQL_SELECT_PARTICIPANT);
		// The where clause is appended verbatim after a FROM clause that joins WORKITEM and
		// WI_PARTICIPANT. Callers must supply the join condition W.ID = WIP.WORKITEM_ID.
		sqlBuffer.append(whereClause);

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			// The row limit is added before the read-only clause, so the limit applies to the full
			// query including the caller's ORDER BY. With the default fetch size this means at
			// most 200 items.
			String sqlString = DBConnectionManager.addRowLimitToSQLSelectString(sqlBuffer.toString(), m_fetchSize);
			sqlString = DBConnectionManager.addForReadOnlyToSQLSelectString(sqlString);
			ps = conn.prepareStatement(sqlString);

			// set the dynamic parameters
			for (int i = 0; params != null && i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			while (rs.next()) {

				WorkItemInfo winfo = new WorkItemInfo();
				winfo.setId(rs.getLong(1));
				// parse the date
				winfo.setTimeCreated(DateStringConverter.stringToDate(rs.getString(2)));
				winfo.setDueDate(new Date(rs.getLong(3)));
				winfo.setLockOwner(new DistinguishedName(rs.getString(4)));
				winfo.setIsLocked(winfo.getLockOwner() != null); // an item is locked while it has an owner
				winfo.setDescription(rs.getString(5));
				winfo.setProcessDesignId(rs.getString(6));
				winfo.setActivityDesignId(rs.getString(7));
				winfo.setInputParameters((List)ObjectSerializer.stringToObject(rs.getString(8)));
				winfo.setProcessId(rs.getLong(9));
				winfo.setActivityId(rs.getLong(10));
				winfo.setActivitySubType(rs.getString(11));
				winfo.setActivityType(rs.getString(12));
				winfo.setSubject(rs.getString(13));
				winfo.setRequester(rs.getString(14));
				winfo.setRequestee(rs.getString(15));

				// add to vector
				result.add(winfo);
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "find", e,
					"find failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
		return result;
	}

	/**
	 * Find all assignment groups for the user with the specified distinguished
	 * name.
	 * 
	 * @param userDN
	 *            is the distinguished name in string form of the person to find
	 *            groups for
	 * @return Collection of AssignmentGroup objects
	 * 
	 */
	public Collection findInGroups(String userDN) throws EntityFailure {

		// result
		Vector result = new Vector();

		Connection conn = null;
		PreparedStatement getInGroupsStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			getInGroupsStatement = conn.prepareStatement(SQL_SELECT_GROUPS);

			// convert to lowercase
			String userDN1 = userDN != null ? userDN.toLowerCase() : null;

			// set parameter
			getInGroupsStatement.setString(1, userDN1);

			rs = getInGroupsStatement.executeQuery();

			while (rs.next()) {

				AssignmentGroup groupInfo = new AssignmentGroup();
				groupInfo.setId(rs.getLong(1));

				ActivityRuntimeParticipant participant = new ActivityRuntimeParticipant(
						new DistinguishedName(rs.getString(2)), rs
								.getString(3));
				groupInfo.setParticipant(participant);
				groupInfo.setDueDate(new Date(rs.getLong(4)));

				groupInfo.setProcessDesignId(rs.getString(5));
				groupInfo.setActivityDesignId(rs.getString(6));

				// get activity subtype
				groupInfo.setActivitySubType(rs.getString(13));
				// get subject
				groupInfo.setSubject(rs.getString(16));

				groupInfo.setActivityName(rs.getString(14));

				int groupCount = rs.getInt(10);

				groupInfo.setCount(groupCount);

				// requestee, process id and description only for single item groups
				if (groupCount == 1) {
					groupInfo.setRequestee(rs.getString(15));

					groupInfo.setProcessId(rs.getLong(7));
					groupInfo.setDescription(rs.getString(8));

				}

				// if all locks are held by the same owner, then assign lock
				// owner
				int distinctLockOwnerCount = rs.getInt(12);

				// With exactly one distinct owner, MAX(LOCK_OWNER) is that owner. With several
				// owners the aggregate is only the largest value, so no lock owner is set.
				if (distinctLockOwnerCount == 1) {
					groupInfo.setLockOwner(new DistinguishedName(rs
							.getString(9)));
				}

				// fix lock state
				int totalLockCount = rs.getInt(11);

				// lock states: 1 = no locks, 0 = all locked by one owner, 2 = mixed
				if (totalLockCount == 0) {
					// COUNT(W.LOCK_OWNER) skips null owners, so a total of 0 means no item in the
					// group is locked and the state is 1.
					groupInfo.setLockState(1);
				} else if (groupCount == totalLockCount
						&& distinctLockOwnerCount == 1) {
					groupInfo.setLockState(0);
				} else {
					groupInfo.setLockState(2);
				}

				result.add(groupInfo);

			}

		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "findInGroups", e,
					"find in groups failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, getInGroupsStatement, rs);
		}

		return result;
	}

	/**
	 * Find all assignments in users inbox that have the same group information
	 * given.
	 * 
	 * @param userDN
	 *            is the distinguished name in string form of the person who has
	 *            this assignments
	 * @param processDefId
	 *            is the process definition Id
	 * @param activityDefId
	 *            is the activity definition Id
	 * @return Collection of WorkItemInfo objects that represent those items
	 *         that have the given grouping details
	 * 
	 */
	public Collection findByGroupId(String userDN, String processDefId,
			String activityDefId) throws EntityFailure {

		// ORDER BY is part of the clause, so the returned items are sorted by due date, earliest
		// first.
		String whereClause = "W.ID = WIP.WORKITEM_ID AND WIP.PARTICIPANT = ? AND W.PROCESS_DEFINITION_ID = ? AND W.ACTIVITY_DEFINITION_ID = ? ORDER BY W.DUE_DATE";
		// convert to lowercase
		String userDN1 = userDN != null ? userDN.toLowerCase() : null;
		Object[] params = { userDN1, processDefId, activityDefId };
		return find(whereClause, params);
	}

	/**
	 * Find the number of outstanding work items assigned to a specific
	 * participant
	 * 
	 * @param userDN
	 *            is the distinguished name in string form of the person to find
	 *            the work items for
	 * @return the number of outstanding work items assigned to the user
	 * @throws EntityFailure
	 */
	public int getNumWorksByParticipantDN(String userDN) throws EntityFailure {
		int num = -1;

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getConnection();

			stmt = conn.prepareStatement(SQL_COUNT_WORKS);

			// convert to lowercase
			String userDN1 = userDN != null ? userDN.toLowerCase() : null;

			stmt.setString(1, userDN1);

			rs = stmt.executeQuery();

			// COUNT always returns one row, so the else branch only runs if the driver returns
			// none. In that case the -1 default is never returned.
			if (rs.next()) {
				num = rs.getInt(1);
			} else {
				throw new EntityFailure("Count return 0 rows", new Object[0]);
			}

		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"getNumWorksByParticipantDN", e,
					"get number of works failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
		return num;
	}

	/**
	 * Find the work items assigned to a specific participant, limited to the
	 * configured fetch size.
	 * 
	 * @param userDN
	 *            is the distinguished name in string form of the person to find
	 *            the work items for
	 * @return Collection of WorkItemInfo objects
	 * @throws EntityFailure
	 * 
	 */
	public Collection findByParticipantDN(String userDN) throws EntityFailure {
		String whereClause = "W.ID = WIP.WORKITEM_ID AND WIP.PARTICIPANT = ?";
		// convert to lowercase
		String userDN1 = userDN != null ? userDN.toLowerCase() : null;

		Object[] params = { userDN1 };

		return find(whereClause, params);

	}

	/**
	 * Returns the potential owners for a work item.
	 * 
	 * @param workitemId
	 *            The ID of the work item
	 * @return A collection of DistinguishedNames of potential owners.
	 */
	public Collection getOwners(long workitemId) throws EntityFailure {

		// A set, so a DN is returned only once even when it appears under more than one
		// participant type.
		Set result = new HashSet();
		Connection conn = null;
		PreparedStatement potentialOwnerStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			String sqlFindOwners = DBConnectionManager
					.addForReadOnlyToSQLSelectString(SQL_FIND_OWNERS);
			potentialOwnerStatement = conn.prepareStatement(sqlFindOwners);

			// execute the statement to find the potential owners
			potentialOwnerStatement.setLong(1, workitemId);
			rs = potentialOwnerStatement.executeQuery();
			// build up the result
			while (rs.next()) {
				result.add(new DistinguishedName(rs.getString(1)));
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getOwners", e,
					"get owners: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, potentialOwnerStatement, rs);
		}
		return result;
	}

	/**
	 * Unlocks a work item by clearing its lock owner.
	 * <p>
	 * 
	 * @param workitemId
	 *            the ID of the work item to be unlocked
	 * @param personDN
	 *            the distinguished name of the person who is attempting to
	 *            unlock the workitem. This must be the owner, except when an
	 *            administrator forcibly unlocks a workitem.
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public void unlock(long workitemId, DistinguishedName personDN)
			throws EntityFailure {

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {
			conn = getConnection();

			updateStatement = null;
			// A null personDN selects the admin path, which clears the lock no matter who holds
			// it.
			if (personDN == null) // admin is unlocking work item
			{
				updateStatement = conn.prepareStatement(SQL_UNLOCK_ADMIN);
				updateStatement.setLong(1, workitemId);
			} else {
				updateStatement = conn.prepareStatement(SQL_UNLOCK);
				updateStatement.setLong(1, workitemId);
				updateStatement.setString(2, personDN.getAsString()
						.toLowerCase());
			}

			// For a non-admin, an item held by another owner or an item that is already unlocked
			// updates zero rows and surfaces as MissingEntity.
			if (updateStatement.executeUpdate() != 1) {
				throw new MissingEntity(
						"com.ibm.itim.workflow.WorkItemMissing",
						new Object[] { new Long(workitemId) });
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "uplock", e,
					"unlocked failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Locks a work item.
	 * 
	 * @param workitemId
	 *            the ID of the work item to be locked
	 * @param userDN
	 *            the distinguished name of the user who takes the lock
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public void lock(long workitemId, DistinguishedName userDN)
			throws EntityFailure {

		if (userDN == null)
			throw new IllegalArgumentException(
					"userDN parameter cannot be null.");

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {
			conn = getConnection();
			updateStatement = conn.prepareStatement(SQL_LOCK);
			updateStatement.setString(1, userDN.getAsString().toLowerCase());
			updateStatement.setLong(2, workitemId);
			// Zero rows means either that no item has this ID or that the item is already locked,
			// and both cases are reported as MissingEntity.
			if (updateStatement.executeUpdate() != 1) {
				throw new MissingEntity(
						"com.ibm.itim.workflow.WorkItemMissing",
						new Object[] { new Long(workitemId) });
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "lock", e,
					"lock failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Delegates a work item.
	 * 
	 * @param workitemId
	 *            the ID of the work item to be delegated.
	 * @param newUser
	 *            the distinguished name of the person who will own the delegate
	 *            activity.
	 * @param personDN
	 *            the distinguished name of the person who is attempting to
	 *            delegate the activity. This must be the owner, except when an
	 *            administrator forcibly delegates the activity.
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public void delegate(long workitemId, DistinguishedName newUser,
			DistinguishedName personDN) throws EntityFailure {

		if (newUser == null)
			throw new IllegalArgumentException(
					"newUser parameter cannot be null.");

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {
			conn = getConnection();
			if (personDN == null) // admin is delegating work item
			{
				updateStatement = conn.prepareStatement(SQL_DELEGATE_ADMIN);
				updateStatement.setString(1, newUser.getAsString()
						.toLowerCase());
				updateStatement.setLong(2, workitemId);
			} else {
				updateStatement = conn.prepareStatement(SQL_DELEGATE);
				updateStatement.setString(1, newUser.getAsString()
						.toLowerCase());
				updateStatement.setLong(2, workitemId);
				updateStatement.setString(3, personDN.getAsString()
						.toLowerCase());
			}

			// Zero rows covers both a missing item and, for a non-admin, an item locked by someone
			// else. Both are reported as MissingEntity.
			if (updateStatement.executeUpdate() != 1) {
				throw new MissingEntity(
						"com.ibm.itim.workflow.WorkItemMissing",
						new Object[] { new Long(workitemId) });
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "delegate", e,
					"delegate failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Create participant record for work item.
	 * 
	 * @param pinfo
	 *            holds the info to create the record.
	 * 
	 */
	public void create(ParticipantInfo pinfo) throws EntityFailure {

		if (pinfo == null)
			throw new IllegalArgumentException(
					"ParticipantInfo parameter can not be null.");

		//
		// Profiling start
		//

		ProfilingEvent event = new ProfilingEvent(this, "create()");
		event.start();
		Connection conn = null;
		PreparedStatement createParticipantStatement = null;
		try {
			conn = getConnection();
			createParticipantStatement = conn
					.prepareStatement(SQL_CREATE_PARTICIPANTS);

			createParticipantStatement.setLong(1, pinfo.getId());
			createParticipantStatement.setLong(2, pinfo.getWorkItemId());
			ActivityParticipant participant = pinfo.getActivityParticipant();
			if (participant != null) {
				createParticipantStatement.setString(3, participant.getType());
				// Participant DNs are lowercased here for the same reason, so the lowercased
				// lookups in findInGroups, find and getNumWorksByParticipantDN can match them.
				createParticipantStatement.setString(4, participant
						.getDistinguishedName().getAsString().toLowerCase());
			} else {
				// With no participant, type and DN are both stored as NULL. Such rows are never
				// returned by the participant lookups, because no bound value equals NULL.
				createParticipantStatement.setString(3, null);
				createParticipantStatement.setString(4, null);
			}
			// Any count other than 1 is treated as a duplicate participant ID.
			if (createParticipantStatement.executeUpdate() != 1) {
				throw new EntityAlreadyExists(
						"com.ibm.itim.workflow.ParticipantAlreadyExists",
						new Object[] { new Long(pinfo.getId()) });
			}
		} catch (SQLException e) {
			traceLogger
					.exception(Level.DEBUG_MIN, this, "createParticipant", e,
							"create participant record  failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {

			//
			// Profiling stop
			//

			event.end();
			profilingTraceLogger.text(Level.DEBUG_MAX, this, "create", event
					.toString());

			DBConnectionManager.safeClose(conn, createParticipantStatement,
					null);
		}
	}

	/**
	 * Remove a lock held by the user with the given DN if one exists.
	 * 
	 * @param userDN
	 *            is the distinguished name of the person to delete the work item
	 *            lock for
	 * @throws EntityFailure
	 */
	public void deleteWorkitemLock(DistinguishedName userDN)
			throws EntityFailure {

		if (userDN == null)
			throw new IllegalArgumentException(
					"userDN parameter cannot be null.");

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {
			conn = getConnection();
			updateStatement = conn.prepareStatement(SQL_DELETE_LOCK);
			updateStatement.setString(1, userDN.getAsString().toLowerCase());
			// Zero rows is normal when the user holds no lock, so it is only traced. More than one
			// row means that several locks are released at once.
			if (updateStatement.executeUpdate() != 1) {
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME,
						"deleteWorkItemLock", "User does not have a lock");
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this,
					"deleteWorkitemLock", e,
					"delete work item lock failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Gets the due date for an activity.
	 * 
	 * @param workitemId
	 *            the ID of the workitem having its due date retrieved.
	 * @return Date the date the activity is due.
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public Date getDueDate(long workitemId) throws EntityFailure {

		Date dueDate = null;

		Connection conn = null;
		PreparedStatement getStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			String sqlGetDueDate = DBConnectionManager
					.addForReadOnlyToSQLSelectString(SQL_GET_DUEDATE);
			getStatement = conn.prepareStatement(sqlGetDueDate);
			// bind the work item id
			getStatement.setLong(1, workitemId);
			rs = getStatement.executeQuery();
			// build up the result
			while (rs.next()) {
				// DUE_DATE is read as a string and parsed as a long, matching the millisecond
				// value written by create and setDueDate.
				dueDate = new Date(Long.parseLong(rs.getString(1)));
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getDueDate", e,
					"get due date failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, getStatement, rs);
		}

		// No row leaves dueDate null, and that is reported as MissingEntity after the connection
		// is closed.
		if (dueDate == null) {
			// trace that we could not get a due date for this workitem
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getDueDate",
					"Could not find a due date for workitem: " + workitemId);
			throw new MissingEntity("com.ibm.itim.workflow.WorkItemMissing",
					new Object[] { new Long(workitemId) });
		}

		return dueDate;
	}

	/**
	 * Sets the due date for an activity.
	 * 
	 * @param workitemId
	 *            the ID of the workitem having its due date set.
	 * @param dueDate
	 *            the date the activity is due.
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public void setDueDate(long workitemId, Date dueDate)
			throws EntityFailure, MissingEntity {

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {
			conn = getConnection();
			updateStatement = conn.prepareStatement(SQL_SET_DUEDATE);
			// set the due date for this work item
			updateStatement.setLong(1, dueDate.getTime());
			updateStatement.setLong(2, workitemId);

			if (updateStatement.executeUpdate() != 1) {
				throw new MissingEntity(
						"com.ibm.itim.workflow.WorkItemMissing",
						new Object[] { new Long(workitemId) });
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "setDueDate", e,
					"set due date failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}
	}

	/**
	 * Gets the activity ID for a workitem.
	 * 
	 * @param workitemId
	 *            the ID of the workitem 
	 * @return long the ID of the activity associated with this workitem
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public long getActivityId(long workitemId) throws EntityFailure {
		long activityID=0;

		Connection conn = null;
		PreparedStatement getStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			String sqlGetActivityByWorkitem = DBConnectionManager.addForReadOnlyToSQLSelectString(SQL_GETACTIVITY_BYWORKITEM);
			getStatement = conn.prepareStatement(sqlGetActivityByWorkitem);
			// bind the work item id
			getStatement.setLong(1, workitemId);
			rs = getStatement.executeQuery();
			// build up the result
			while (rs.next()) {
				activityID = rs.getLong(1);
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getActivityId", e,
					"get activity ID failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, getStatement, rs);
		}

		// The ID is detected by value, so a stored activity ID of 0 is reported as missing just
		// like an absent row.
		if (activityID == 0) {
			// trace that we could not get an activityId for this workitem
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getActivityId",
					"Could not find an activityId for workitem: " + workitemId);
			throw new MissingEntity("com.ibm.itim.workflow.WorkItemMissing",
					new Object[] { new Long(workitemId) });
		}

		return activityID;
	}

	/**
	 * Gets the workitem ID for an activity.
	 * 
	 * @param activityId
	 *            the ID of the activity
	 * @return long the ID of the workitem associated with this activity
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public long getWorkitemId(long activityId) throws EntityFailure {
		long workitemID=0;

		Connection conn = null;
		PreparedStatement getStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			String sqlGetWorkitemByActivity = DBConnectionManager.addForReadOnlyToSQLSelectString(SQL_GETWORKITEM_BYACTIVITY);
			getStatement = conn.prepareStatement(sqlGetWorkitemByActivity);
			// bind the activity id
			getStatement.setLong(1, activityId);
			rs = getStatement.executeQuery();
			// build up the result
			while (rs.next()) {
				workitemID = rs.getLong(1);
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getWorkitemId", e,
			"get workitem ID failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, getStatement, rs);
		}

		// A stored work item ID of 0 is indistinguishable from no row and raises MissingEntity.
		// When several work items share the activity, the last row read wins.
		if (workitemID == 0) {
			// trace that we could not get an workitemId for this activityId
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getWorkitemId",
					"Could not find an workitemId for activityId: " + activityId);
			throw new MissingEntity("com.ibm.itim.workflow.WorkItemMissing",
					new Object[] { new Long(activityId) });
		}

		return workitemID;
	}

	/**
	 * Gets the process ID for a workitem.
	 * 
	 * @param workitemId
	 *            the ID of the workitem
	 * @return long the ID of the process associated with this workitem
	 * @throws EntityFailure
	 *             thrown if a problem with the data store occurs.
	 * 
	 */
	public long getProcessId(long workitemId) throws EntityFailure {
		long processID = 0;

		Connection conn = null;
		PreparedStatement getStatement = null;
		ResultSet rs = null;

		try {
			conn = getConnection();

			String sqlGetProcessIdByWorkitem = DBConnectionManager.addForReadOnlyToSQLSelectString(SQL_GETPROCESSID_BYWORKITEM);
			getStatement = conn
					.prepareStatement(sqlGetProcessIdByWorkitem);
			// bind the work item id
			getStatement.setLong(1, workitemId);
			rs = getStatement.executeQuery();
			// build up the result
			while (rs.next()) {
				processID = rs.getLong(1);
			}
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "getProcessId", e,
					"get process ID: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, getStatement, rs);
		}

		// A stored process ID of 0 is treated the same as a missing work item.
		if (processID == 0) {
			// trace that we could not get a process ID for this workitem
			traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "getProcessId",
					"Could not find a processId for workitem: " + workitemId);
			throw new MissingEntity("com.ibm.itim.workflow.WorkItemMissing",
					new Object[] { new Long(workitemId) });
		}

		return processID;
	}

	/**
	 * Changes an assignment to reflect the new participant DN.
	 * 
	 * @param oldDN
	 *            old DN of user
	 * @param newDN
	 *            new DN or user
	 */
	public void changeParticipant(DistinguishedName oldDN,
			DistinguishedName newDN) throws EntityFailure {

		if (oldDN == null)
			throw new IllegalArgumentException(
					"oldDN parameter can not be null.");
		if (newDN == null)
			throw new IllegalArgumentException(
					"newDN parameter can not be null.");

		Connection conn = null;
		PreparedStatement updateStatement = null;

		try {

			conn = getConnection();

			updateStatement = conn.prepareStatement(SQL_UPDATE_PARTICIPANT);

			updateStatement.setString(1, newDN.getAsString().toLowerCase());
			updateStatement.setString(2, oldDN.getAsString().toLowerCase());

			// Every participant row with the old DN is rewritten. Zero rows is not an error.
			updateStatement.executeUpdate();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "changeParticipant",
					e, "update failed: A SQL exception occured.");
			throw EntityFailure.wrapException(e);
		} finally {
			DBConnectionManager.safeClose(conn, updateStatement, null);
		}

	}

	/*
	 * Sets the fetch size from the assignment list size property, falling
	 * back to FETCH_SIZE
	 */
	private void setFetchSize() {

		// The default is set first, so a missing, empty or unparsable property, or a failure to
		// read the properties, leaves the limit at 200.
		m_fetchSize = FETCH_SIZE;
		try {
			PropertiesManager propertiesManager = PropertiesManager
					.gInstance();
			String fetchSize = propertiesManager.getProperty(PROPERTY_FILE,
					ASSIGNMENT_LIST_SIZE);

			if (fetchSize != null && (fetchSize.length() > 0)) {
				// Trimmed before parsing, so surrounding whitespace in the property value does not
				// make the parse fail.
				m_fetchSize = Long.parseLong(fetchSize.trim());
			}
		} catch (NumberFormatException e) {
			traceLogger
					.exception(
							Level.DEBUG_MAX,
							this,
							"[setFetchSize]",
							e,
							"Error parsing value for assignment size (Default of 200 assignments will be used): ");
		} catch (Exception e) {
			traceLogger.exception(Level.DEBUG_MAX, this, "[setFetchSize]", e,
					"Error reading property file (Default of 200 assignments will be used)");
		}

		if (traceLogger.isLoggable(Level.DEBUG_MAX))
			traceLogger.text(Level.DEBUG_MAX, this, "[setFetchSize]",
					"Limiting number of assignments returned in one call to "
							+ m_fetchSize);

	}

}
