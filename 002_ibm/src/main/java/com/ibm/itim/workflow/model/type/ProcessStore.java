/*
 * Maps process objects to rows of the PROCESS table through one Column per field, indexed by the
 * field numbers of ProcessInfoOCFields. create binds every field and inserts a row. update asks
 * the object's optimistic helper which fields changed and writes only those, matching critical
 * ones against their read values. find builds a SELECT of the full column list, findByStatement
 * runs a caller's statement, and both turn each row into a fresh ProcessInfoOC through read. Each
 * call that reaches the database takes its own connection and closes it before returning, and SQL
 * failures come back as EntityServiceFailure.
 */
package com.ibm.itim.workflow.model.type;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.query.WorkflowQueryStatement;
import com.ibm.itim.workflow.util.DateStringConverter;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Keeps the processes (instances of {@link ProcessInfoOC}) in the PROCESS table: creates them,
 * writes the fields changed since they were read (the critical ones only where the row still holds
 * what was read), reads them back, and finds them by parent, by definition and by tenant.
 */
public class ProcessStore {
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(ProcessStore.class);

	private static final int MAX_NAME_LENGTH = 100;
	private static final int MAX_DESCRIPTION_LENGTH = 300;
	private static final String TABLE_NAME = "PROCESS";
	private static final String UPDATE_WHERE_CLAUSE = "WHERE ID = ?";

	/** A participant kept in a type and an id column (the DN where it has one). */
	private static class ParticipantColumn extends Column {
		/**
		 * True for the column holding the participant's type; false for the one holding its DN or
		 * id.
		 */
		private final boolean typePart;

		ParticipantColumn(String name, boolean typePart) {
			super(name);
			this.typePart = typePart;
		}

		/**
		 * The two instances under REQUESTER get the same participant, and each writes only its own
		 * part; a null participant leaves both columns NULL.
		 */
		public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
			ProcessParticipant participant = (ProcessParticipant) value;
			if (participant == null)
				stmt.setNull(fieldIndex, Types.VARCHAR);
			else
				stmt.setString(fieldIndex, typePart ? participant.getType() : participantId(participant));
		}
	}

	/** A DN kept as its string. */
	private static class DNColumn extends StringColumn {
		DNColumn(String name) {
			super(name);
		}

		/**
		 * A null DN is written as a null string; any other DN is written as its string form.
		 */
		public void setValue(PreparedStatement stmt, int fieldIndex, Object value) throws SQLException {
			super.setValue(stmt, fieldIndex, value == null ? null : ((DistinguishedName) value).getAsString());
		}
	}

	/**
	 * Indexed by field number, so a field's number from the value object's helper selects the
	 * column that stores it; sized by the field category table so every field number has a slot.
	 */
	private static final Column[] COLUMNS = new Column[ProcessInfoOCFields.FIELD_CATEGORIES.length];
	static {
		COLUMNS[ProcessInfoOCFields.ID] = new LongColumn("ID");
		COLUMNS[ProcessInfoOCFields.PRIORITY] = new ShortColumn("PRIORITY");
		COLUMNS[ProcessInfoOCFields.NAME] = new TruncatedStringColumn("NAME", MAX_NAME_LENGTH);
		COLUMNS[ProcessInfoOCFields.DESCRIPTION] = new TruncatedStringColumn("DESCRIPTION", MAX_DESCRIPTION_LENGTH);
		COLUMNS[ProcessInfoOCFields.LAST_MODIFIED] = new DateStringColumn("LASTMODIFIED");
		COLUMNS[ProcessInfoOCFields.STATE] = new StringColumn("STATE");
		COLUMNS[ProcessInfoOCFields.TIME_STARTED] = new DateStringColumn("STARTED");
		COLUMNS[ProcessInfoOCFields.TIME_COMPLETED] = new DateStringColumn("COMPLETED");
		COLUMNS[ProcessInfoOCFields.RESULT] = new StringColumn("RESULT_SUMMARY");
		COLUMNS[ProcessInfoOCFields.PROCESS_TYPE] = new StringColumn("TYPE");
		// The requester fills two columns, so this field takes two statement parameters where the
		// others take one.
		COLUMNS[ProcessInfoOCFields.REQUESTER] = new MultiColumn("REQUESTER", new Column[] {
				new ParticipantColumn("REQUESTER_TYPE", true), new ParticipantColumn("REQUESTER", false)});
		COLUMNS[ProcessInfoOCFields.REQUESTER_NAME] = new StringColumn("REQUESTER_NAME");
		COLUMNS[ProcessInfoOCFields.TIME_SUBMITTED] = new DateStringColumn("SUBMITTED");
		COLUMNS[ProcessInfoOCFields.TIME_SCHEDULED] = new DateStringColumn("SCHEDULED");
		COLUMNS[ProcessInfoOCFields.COMMENT] = new StringColumn("COMMENTS");
		COLUMNS[ProcessInfoOCFields.REQUESTEE_DN] = new DNColumn("REQUESTEE");
		COLUMNS[ProcessInfoOCFields.REQUESTEE_NAME] = new StringColumn("REQUESTEE_NAME");
		COLUMNS[ProcessInfoOCFields.SUBJECT] = new StringColumn("SUBJECT");
		COLUMNS[ProcessInfoOCFields.TENANT] = new DNColumn("TENANT");
		COLUMNS[ProcessInfoOCFields.NOTIFY] = new IntegerColumn("NOTIFY");
		COLUMNS[ProcessInfoOCFields.PARENT_PROCESS_ID] = new LongColumn("PARENT_ID");
		COLUMNS[ProcessInfoOCFields.SUBJECT_PROFILE] = new StringColumn("SUBJECT_PROFILE");
		COLUMNS[ProcessInfoOCFields.SUBJECT_SERVICE] = new StringColumn("SUBJECT_SERVICE");
		COLUMNS[ProcessInfoOCFields.PARENT_ACTIVITY_ID] = new LongColumn("PARENT_ACTIVITY_ID");
		COLUMNS[ProcessInfoOCFields.PARENT_ACTIVITY_INDEX] = new IntegerColumn("PARENT_ACTIVITY_INDEX");
		COLUMNS[ProcessInfoOCFields.PROCESS_DEF_ID] = new StringColumn("DEFINITION_ID");
		COLUMNS[ProcessInfoOCFields.ROOT_PROCESS_ID] = new LongColumn("ROOT_PROCESS_ID");
		COLUMNS[ProcessInfoOCFields.DETAIL] = new BigStringColumn("RESULT_DETAIL");
	}

	/**
	 * The insert, the create binding order and the 29 placeholders all follow this order: 28
	 * fields fill 29 placeholders because the requester takes two.
	 */
	private static final String COLUMN_LIST = "ID, PRIORITY, NAME, DESCRIPTION, LASTMODIFIED, STATE, STARTED, COMPLETED, "
			+ "RESULT_SUMMARY, TYPE, REQUESTER_TYPE, REQUESTER, REQUESTER_NAME, SUBMITTED, SCHEDULED, COMMENTS, REQUESTEE, "
			+ "REQUESTEE_NAME, SUBJECT, TENANT, NOTIFY, PARENT_ID, SUBJECT_PROFILE, SUBJECT_SERVICE, PARENT_ACTIVITY_ID, "
			+ "PARENT_ACTIVITY_INDEX, DEFINITION_ID, ROOT_PROCESS_ID, RESULT_DETAIL";

	private static final String SQL_CREATE = "INSERT INTO " + DBConnectionManager.DBOWNER + "." + TABLE_NAME + " ("
			+ COLUMN_LIST + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_SELECT = "SELECT " + COLUMN_LIST + " FROM " + DBConnectionManager.DBOWNER + "."
			+ TABLE_NAME + " WHERE ";

	/** The states of a process that has not closed. */
	private static final String ACTIVE = "STATE IN ('" + WorkflowState.INITIAL + "', '" + WorkflowState.RUNNING + "', '"
			+ WorkflowState.SUSPENDED + "', '" + WorkflowState.HELD + "')";

	private static final String SQL_DELETE = "DELETE FROM " + DBConnectionManager.DBOWNER + "." + TABLE_NAME
			+ " WHERE ID = ?";

	private static final ProcessStore instance = new ProcessStore();

	private ProcessStore() {
	}

	public static ProcessStore getInstance() {
		return instance;
	}

	private static String participantId(ProcessParticipant participant) {
		DistinguishedName dn = participant.getDistinguishedName();
		return dn != null ? dn.getAsString() : participant.getId();
	}

	/**
	 * Both lookup and connection failures are wrapped with the failing class name and message as
	 * tokens.
	 */
	private Connection getConnection() throws EntityServiceFailure {
		try {
			return DBConnectionManager.getConnection();
		} catch (NamingException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		}
	}

	/** Stores a new process with all its fields. */
	public void create(ProcessInfo processInfo) throws EntityAlreadyExists, EntityServiceFailure {
		// The cast requires the ProcessInfoOC implementation, since only it exposes the helper
		// holding the field values.
		ProcessInfoOC info = (ProcessInfoOC) processInfo;
		OptimisticVOHelper helper = info.getVOHelper();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_CREATE);
			int index = 1;
			// Must list fields in the order of COLUMN_LIST; a field out of place would bind its
			// value to another column's placeholder.
			int[] order = {ProcessInfoOCFields.ID, ProcessInfoOCFields.PRIORITY, ProcessInfoOCFields.NAME,
					ProcessInfoOCFields.DESCRIPTION, ProcessInfoOCFields.LAST_MODIFIED, ProcessInfoOCFields.STATE,
					ProcessInfoOCFields.TIME_STARTED, ProcessInfoOCFields.TIME_COMPLETED, ProcessInfoOCFields.RESULT,
					ProcessInfoOCFields.PROCESS_TYPE, ProcessInfoOCFields.REQUESTER, ProcessInfoOCFields.REQUESTER_NAME,
					ProcessInfoOCFields.TIME_SUBMITTED, ProcessInfoOCFields.TIME_SCHEDULED, ProcessInfoOCFields.COMMENT,
					ProcessInfoOCFields.REQUESTEE_DN, ProcessInfoOCFields.REQUESTEE_NAME, ProcessInfoOCFields.SUBJECT,
					ProcessInfoOCFields.TENANT, ProcessInfoOCFields.NOTIFY, ProcessInfoOCFields.PARENT_PROCESS_ID,
					ProcessInfoOCFields.SUBJECT_PROFILE, ProcessInfoOCFields.SUBJECT_SERVICE,
					ProcessInfoOCFields.PARENT_ACTIVITY_ID, ProcessInfoOCFields.PARENT_ACTIVITY_INDEX,
					ProcessInfoOCFields.PROCESS_DEF_ID, ProcessInfoOCFields.ROOT_PROCESS_ID, ProcessInfoOCFields.DETAIL};
			for (int i = 0; i < order.length; i++)
				index += COLUMNS[order[i]].setValueInStatement(stmt, index, helper.getValue(order[i]));
			if (stmt.executeUpdate() != 1)
				throw new EntityAlreadyExists("com.ibm.itim.workflow.ProcessAlreadyExists",
						new Object[] {Long.valueOf(info.getId())});
			// Cleared only after the insert succeeds, so a later update writes only changes made
			// after creation.
			helper.clearModifiedFields();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "create", e);
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/**
	 * Writes the fields changed since the process was read. A critical field (state, result) is
	 * written only where the row still holds the value it was read with.
	 *
	 * @throws EntityServiceFailure where the row was changed meanwhile, or the statement failed
	 */
	public void update(ProcessInfo processInfo) throws EntityServiceFailure {
		ProcessInfoOC info = (ProcessInfoOC) processInfo;
		OptimisticVOHelper helper = info.getVOHelper();
		// With no changed field, no statement is built and no connection is taken.
		if (!helper.hasUpdates())
			return;
		int[] modFields = helper.getModifiedFields();
		StringBuffer sql = new StringBuffer();
		// Returns how many SET parameters the statement holds; the WHERE clause holds the id
		// first, then the read values of the critical fields.
		int setParams = SQLUpdateHelper.buildUpdateStatement(DBConnectionManager.DBOWNER, TABLE_NAME, COLUMNS,
				UPDATE_WHERE_CLAUSE, modFields, helper, sql);
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(sql.toString());
			int setIndex = 1;
			// Skips the SET parameters and the id parameter. For example, changing NAME and the
			// critical STATE gives setParams 2, the id at 3 and the original STATE at 4.
			int whereIndex = setParams + 2;
			for (int i = 0; i < modFields.length; i++) {
				Column column = COLUMNS[modFields[i]];
				if (helper.isCritical(modFields[i])) {
					// A critical column gets the read value too, so a counter column can bind the
					// change since the read rather than the new total.
					setIndex += column.setValueInStatement(stmt, setIndex, helper.getValue(modFields[i]),
							helper.getOriginalValue(modFields[i]));
					whereIndex += column.setValueInWhereClause(stmt, whereIndex, helper.getOriginalValue(modFields[i]));
				} else {
					setIndex += column.setValueInStatement(stmt, setIndex, helper.getValue(modFields[i]));
				}
			}
			// After the loop, setIndex is one past the last SET parameter, which is the id's
			// placeholder.
			stmt.setLong(setIndex, info.getId());
			// No row matched when the process is gone or a critical field no longer holds its read
			// value. The fields stay marked as changed, since the clear below is skipped.
			if (stmt.executeUpdate() != 1)
				throw new EntityServiceFailure("com.ibm.itim.workflow.ProcessUpdateConflict",
						new Object[] {Long.valueOf(info.getId())});
			helper.clearModifiedFields();
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "update", e);
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/**
	 * The process of the given id; null where there is none (the process manager and its clients
	 * take a missing process so, as the workflow's own cache does).
	 */
	public ProcessInfo getInfo(long processId) throws MissingEntity, EntityServiceFailure {
		Collection found = find("ID = ?", new Object[] {Long.valueOf(processId)});
		// The query orders by ID, and an id is expected to match at most one row; an empty result
		// yields null rather than MissingEntity.
		return found.isEmpty() ? null : (ProcessInfo) found.iterator().next();
	}

	/** The processes that have not closed; of the given definition where one is given. */
	public Collection findActive(String processDefId) throws EntityFailure {
		// Without a definition, the active processes of all definitions are returned.
		if (processDefId == null)
			return find(ACTIVE, new Object[0]);
		return find(ACTIVE + " AND DEFINITION_ID = ?", new Object[] {processDefId});
	}

	/** The processes of a tenant (its DN as a string) that have not closed. */
	public Collection findActiveByTenant(String tenantDN) throws EntityFailure {
		return find(ACTIVE + " AND TENANT = ?", new Object[] {tenantDN});
	}

	/** The subprocesses of a process. */
	public Collection findByParentID(long parentProcessId) throws EntityFailure {
		return find("PARENT_ID = ?", new Object[] {Long.valueOf(parentProcessId)});
	}

	/** The subprocesses an activity of a process started. */
	public Collection findByParentActivity(long processId, long activityId) throws EntityFailure {
		return find("PARENT_ID = ? AND PARENT_ACTIVITY_ID = ?",
				new Object[] {Long.valueOf(processId), Long.valueOf(activityId)});
	}

	/** Removes a process (its activities, data and work items are removed by their own stores). */
	public void remove(long processId) throws EntityServiceFailure {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_DELETE);
			stmt.setLong(1, processId);
			// The count of deleted rows is not checked, so removing an id with no row succeeds
			// silently.
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	/** The processes a query statement over the process table selects (SELECT * FROM ... WHERE ...). */
	public Collection findByStatement(String statement) throws EntityServiceFailure {
		// The statement must return every column of COLUMN_LIST, because read fetches each one by
		// name.
		return findByStatement(statement, null);
	}

	/** The processes a query statement selects, its values bound as parameters. */
	public Collection findByStatement(WorkflowQueryStatement query) throws EntityServiceFailure {
		return findByStatement(null, query);
	}

	private Collection findByStatement(String statement, WorkflowQueryStatement query) throws EntityServiceFailure {
		Vector processes = new Vector();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A query statement prepares itself and binds its values; a plain string is prepared
			// as is, with nothing bound.
			stmt = query != null ? query.prepare(conn) : conn.prepareStatement(statement);
			rs = stmt.executeQuery();
			while (rs.next())
				processes.add(read(rs));
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "findByStatement", e);
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
		return processes;
	}

	private Collection find(String whereClause, Object[] params) throws EntityServiceFailure {
		Vector processes = new Vector();
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The where clause is built from this class's constants, and its values are bound
			// through setObject in order.
			stmt = conn.prepareStatement(SQL_SELECT + whereClause + " ORDER BY ID");
			for (int i = 0; i < params.length; i++)
				stmt.setObject(i + 1, params[i]);
			rs = stmt.executeQuery();
			while (rs.next())
				processes.add(read(rs));
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, this, "find", e);
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
		return processes;
	}

	/**
	 * Builds a new object from one row. JDBC turns NULL numeric columns into 0, so a process
	 * without a parent reads back with parent ids 0.
	 */
	private static ProcessInfoOC read(ResultSet rs) throws SQLException {
		ProcessInfoOC info = new ProcessInfoOC();
		info.setId(rs.getLong("ID"));
		info.setPriority(rs.getShort("PRIORITY"));
		info.setName(rs.getString("NAME"));
		info.setDescription(rs.getString("DESCRIPTION"));
		info.setLastModified(DateStringConverter.stringToDate(rs.getString("LASTMODIFIED")));
		info.setState(rs.getString("STATE"));
		info.setTimeStarted(DateStringConverter.stringToDate(rs.getString("STARTED")));
		info.setTimeCompleted(DateStringConverter.stringToDate(rs.getString("COMPLETED")));
		info.setResult(rs.getString("RESULT_SUMMARY"));
		info.setProcessType(rs.getString("TYPE"));
		String requesterType = rs.getString("REQUESTER_TYPE");
		String requester = rs.getString("REQUESTER");
		// A requester is set only when either of its columns holds a value, so a process stored
		// without one reads back without one.
		if (requesterType != null || requester != null)
			info.setRequester(requesterParticipant(requesterType, requester));
		info.setRequesterName(rs.getString("REQUESTER_NAME"));
		info.setTimeSubmitted(DateStringConverter.stringToDate(rs.getString("SUBMITTED")));
		info.setTimeScheduled(DateStringConverter.stringToDate(rs.getString("SCHEDULED")));
		info.setComment(rs.getString("COMMENTS"));
		info.setRequesteeDN(dn(rs.getString("REQUESTEE")));
		info.setRequesteeName(rs.getString("REQUESTEE_NAME"));
		info.setSubject(rs.getString("SUBJECT"));
		info.setTenantDN(dn(rs.getString("TENANT")));
		info.setNotify(rs.getInt("NOTIFY"));
		info.setParentProcessId(rs.getLong("PARENT_ID"));
		info.setSubjectProfile(rs.getString("SUBJECT_PROFILE"));
		info.setSubjectService(rs.getString("SUBJECT_SERVICE"));
		info.setParentActivityId(rs.getLong("PARENT_ACTIVITY_ID"));
		info.setParentActivityIndex(rs.getInt("PARENT_ACTIVITY_INDEX"));
		info.setProcessDefID(rs.getString("DEFINITION_ID"));
		info.setRootProcessID(rs.getLong("ROOT_PROCESS_ID"));
		info.setResultDetail(rs.getString("RESULT_DETAIL"));
		// Clears whatever the setters above marked as changed, so a later update writes only
		// changes made after this read.
		info.getVOHelper().clearModifiedFields();
		return info;
	}

	/** A requester read back: by DN where the id column holds one, else by the id itself. */
	private static WorkflowRequester requesterParticipant(String type, String id) {
		// Reverses participantId: an id with '=' after its first character is taken as a DN, as in
		// "cn=a"; "admin" or "=a" stays a plain id.
		if (id != null && id.indexOf('=') > 0)
			return new WorkflowRequester(type, new DistinguishedName(id));
		return new WorkflowRequester(type, id);
	}

	private static DistinguishedName dn(String value) {
		// A null column gives a null DN rather than a DN of an empty name.
		return value == null ? null : new DistinguishedName(value);
	}
}
