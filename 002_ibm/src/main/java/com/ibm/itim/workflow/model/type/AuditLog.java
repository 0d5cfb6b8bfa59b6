/*
 * Stores process events in the PROCESSLOG table and reads them back. create binds all fifteen
 * columns of one INSERT and fills with null the columns an event's subtype lacks. find builds a
 * SELECT from the fixed column list and a caller's WHERE fragment, ordered by creation time and
 * then id, and read picks the EventAuditInfo subtype from the event type column. Participants and
 * requesters are stored as a type and one id string: the DN's string form where there is a DN,
 * otherwise the plain id. Reading treats an id as a DN when it has '=' after its first character.
 * Each call gets and closes its own connection and turns SQL and naming failures into
 * EntityServiceFailure.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.util.DateStringConverter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.naming.NamingException;

/**
 * The history of the processes in PROCESSLOG: each event written as one row, read back as the
 * {@link EventAuditInfo} of its event type.
 */
public class AuditLog {
	/**
	 * The order here fixes parameter positions 1 to 15 in SQL_CREATE and in create, so adding or
	 * moving a column means changing the placeholder count and the setString indices together.
	 */
	private static final String COLUMNS = "ID, PROCESS_ID, ACTIVITY_ID, CREATED, EVENTTYPE, OLD_PARTICIPANT_TYPE, "
			+ "OLD_PARTICIPANT_ID, NEW_PARTICIPANT_TYPE, NEW_PARTICIPANT_ID, REQUESTOR_TYPE, REQUESTOR, OLD_STATE, "
			+ "NEW_STATE, DATA_ID, NEW_DATA";

	private static final String SQL_CREATE = "INSERT INTO " + DBConnectionManager.DBOWNER + ".PROCESSLOG (" + COLUMNS
			+ ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * find appends a fixed condition with ? placeholders and binds its values through setObject.
	 */
	private static final String SQL_SELECT = "SELECT " + COLUMNS + " FROM " + DBConnectionManager.DBOWNER
			+ ".PROCESSLOG WHERE ";

	/** Writes an event into the history of its process. */
	public static void create(EventAuditInfo event) throws EntityFailure {
		Connection conn = connection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_CREATE);
			stmt.setLong(1, event.getId());
			stmt.setLong(2, event.getProcessID());
			stmt.setLong(3, event.getActivityID());
			// CREATED is stored as a string made by DateStringConverter and read back through
			// stringToDate, so ORDER BY CREATED sorts on that string form.
			stmt.setString(4, DateStringConverter.dateToString(event.getTimeStamp()));
			stmt.setString(5, event.getEventType());
			// Only an assignment event has an old participant, so for every other type columns 6
			// and 7 are null.
			RuntimeParticipant old = event instanceof AssignmentEventAuditInfo
					? ((AssignmentEventAuditInfo) event).getOldParticipant() : null;
			stmt.setString(6, old == null ? null : old.getType());
			// Where a participant has a DN, its string form goes into the id column and the plain
			// id is not stored.
			stmt.setString(7, old == null ? null : participantId(old.getDistinguishedName(), old.getId()));
			RuntimeParticipant participant = event.getParticipant();
			stmt.setString(8, participant == null ? null : participant.getType());
			stmt.setString(9, participant == null ? null
					: participantId(participant.getDistinguishedName(), participant.getId()));
			WorkflowRequester source = event.getSource();
			stmt.setString(10, source == null ? null : source.getType());
			stmt.setString(11, source == null ? null : participantId(source.getDistinguishedName(), source.getId()));
			// The state and data columns are filled only for their own subtypes, so an event of
			// any other kind writes null into columns 12 to 15.
			boolean state = event instanceof StateEventAuditInfo;
			stmt.setString(12, state ? ((StateEventAuditInfo) event).getOldState() : null);
			stmt.setString(13, state ? ((StateEventAuditInfo) event).getNewState() : null);
			boolean data = event instanceof DataEventAuditInfo;
			stmt.setString(14, data ? ((DataEventAuditInfo) event).getName() : null);
			stmt.setString(15, data ? ((DataEventAuditInfo) event).getNewData() : null);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			// Runs whether the insert succeeded or failed; stmt is still null if prepareStatement
			// threw.
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/** The events of a process, in the order they happened. */
	public static Collection findByProcess(long processId) throws EntityFailure {
		return find("PROCESS_ID = ?", new Object[] {Long.valueOf(processId)});
	}

	/** The events of one type of a process. */
	public static Collection findByProcessAndType(long processId, String eventType) throws EntityFailure {
		return find("PROCESS_ID = ? AND EVENTTYPE = ?", new Object[] {Long.valueOf(processId), eventType});
	}

	/** The events of an activity of a process; of one type where one is given. */
	public static Collection findByActivity(long processId, long activityId, String eventType) throws EntityFailure {
		// A null type drops the EVENTTYPE condition instead of matching rows whose type is NULL,
		// which EVENTTYPE = ? bound to null would not do.
		if (eventType == null)
			return find("PROCESS_ID = ? AND ACTIVITY_ID = ?", new Object[] {Long.valueOf(processId), Long.valueOf(activityId)});
		return find("PROCESS_ID = ? AND ACTIVITY_ID = ? AND EVENTTYPE = ?",
				new Object[] {Long.valueOf(processId), Long.valueOf(activityId), eventType});
	}

	private static Collection find(String whereClause, Object[] params) throws EntityFailure {
		Collection events = new ArrayList();
		Connection conn = connection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Ordering by CREATED and then ID puts events in time order, and the id breaks ties
			// between events with the same timestamp string.
			stmt = conn.prepareStatement(SQL_SELECT + whereClause + " ORDER BY CREATED, ID");
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				events.add(read(rs));
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
		return events;
	}

	private static EventAuditInfo read(ResultSet rs) throws SQLException {
		String type = rs.getString("EVENTTYPE");
		EventAuditInfo event;
		// Known event types are tested before the data columns. A row of any other type becomes a
		// DataEventAuditInfo when DATA_ID or NEW_DATA is set, and a plain EventAuditInfo
		// otherwise.
		if (AssignmentEventAuditInfo.EVENT_TYPE.equals(type)) {
			AssignmentEventAuditInfo assignment = new AssignmentEventAuditInfo();
			assignment.setOldParticipant(participant(rs.getString("OLD_PARTICIPANT_TYPE"), rs.getString("OLD_PARTICIPANT_ID")));
			event = assignment;
		} else if (CompleteManualActivityEventAuditInfo.EVENT_TYPE.equals(type)) {
			event = new CompleteManualActivityEventAuditInfo();
		} else if (CreateProcessEventAuditInfo.EVENT_TYPE.equals(type)) {
			event = new CreateProcessEventAuditInfo();
		} else if (ParticipantResolveFailureEventAuditInfo.EVENT_TYPE.equals(type)) {
			event = new ParticipantResolveFailureEventAuditInfo();
		} else if (PasswordPickupEventAuditInfo.EVENT_TYPE.equals(type)) {
			event = new PasswordPickupEventAuditInfo();
		} else if (TimeoutEventAuditInfo.EVENT_TYPE.equals(type)) {
			event = new TimeoutEventAuditInfo();
		} else if (StateEventAuditInfo.EVENT_TYPE.equals(type)) {
			StateEventAuditInfo state = new StateEventAuditInfo();
			state.setOldState(rs.getString("OLD_STATE"));
			state.setNewState(rs.getString("NEW_STATE"));
			event = state;
		} else if (rs.getString("DATA_ID") != null || rs.getString("NEW_DATA") != null) {
			DataEventAuditInfo data = new DataEventAuditInfo();
			data.setName(rs.getString("DATA_ID"));
			data.setNewData(rs.getString("NEW_DATA"));
			event = data;
		} else {
			event = new EventAuditInfo();
		}
		// Set after construction in every branch, so the stored string replaces any type a
		// constructor chose, and an unknown type is kept exactly as read.
		event.setEventType(type);
		event.setId(rs.getLong("ID"));
		event.setProcessID(rs.getLong("PROCESS_ID"));
		event.setActivityID(rs.getLong("ACTIVITY_ID"));
		event.setTimeStamp(DateStringConverter.stringToDate(rs.getString("CREATED")));
		// Read for every event type, matching create, which writes it from getParticipant for any
		// event; a row with neither type nor id gives a null participant.
		event.setParticipant(participant(rs.getString("NEW_PARTICIPANT_TYPE"), rs.getString("NEW_PARTICIPANT_ID")));
		String sourceType = rs.getString("REQUESTOR_TYPE");
		String source = rs.getString("REQUESTOR");
		// A requester is built only when either column is set. For example, a source of "cn=x"
		// becomes a DistinguishedName, while "system" stays a plain id.
		if (sourceType != null || source != null)
			event.setSource(isDN(source) ? new WorkflowRequester(sourceType, new DistinguishedName(source))
					: new WorkflowRequester(sourceType, source));
		return event;
	}

	private static RuntimeParticipant participant(String type, String id) {
		if (type == null && id == null)
			return null;
		// Either the DN or the id is filled from the string. Type "U" with "cn=x" gives a DN,
		// while with "admin" it gives the id "admin" and a null DN.
		RuntimeParticipant participant = new ActivityRuntimeParticipant(isDN(id) ? new DistinguishedName(id) : null, type);
		if (!isDN(id))
			participant.setId(id);
		return participant;
	}

	private static boolean isDN(String id) {
		// indexOf greater than 0 requires the '=' after the first character, so a string that
		// starts with '=' or has none counts as an id, and null is never a DN.
		return id != null && id.indexOf('=') > 0;
	}

	private static String participantId(DistinguishedName dn, String id) {
		// The DN takes precedence over the id when both are present.
		return dn != null ? dn.getAsString() : id;
	}

	/**
	 * Both lookup and SQL failures in getting a connection become EntityServiceFailure, so callers
	 * handle a single failure type.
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
}
