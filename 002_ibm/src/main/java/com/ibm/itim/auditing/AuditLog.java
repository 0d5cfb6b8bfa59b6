/*
 * Decides from the enrole properties whether an event is audited, and writes events as rows of the
 * AUDIT_EVENT table. isEventAuditable builds property keys from the most general to the most
 * specific, and auditable reads them in that order, so the last one that is set wins. auditEvent,
 * on the shared instance, binds the event's fields to the ten parameters of INSERT and does not
 * check auditability itself, so the caller must. Any failure while writing surfaces as an
 * unchecked IllegalStateException.
 */
package com.ibm.itim.auditing;

import com.ibm.itim.auditing.eventmodel.AuditEventInfo;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The audit trail of management events (AuditEventInfo), kept in the AUDIT_EVENT table (DDL:
 * db/auditing.sql). Which events are audited is set in the enrole properties:
 * enrole.auditing (default true) for all, enrole.auditing.&lt;category&gt;, then
 * enrole.auditing.&lt;category&gt;.&lt;action&gt; (or .&lt;entity type&gt;.&lt;action&gt;), the most
 * specific one set deciding.
 */
public class AuditLog {
	public static final String AUDIT_ERROR = "com.ibm.itim.auditing.AuditLog.AUDIT_ERROR";
	static final String TABLE = DBConnectionManager.DBOWNER + ".AUDIT_EVENT";
	/**
	 * The column order here fixes the parameter indexes 1 to 10 in auditEvent, so a new column
	 * means renumbering them there.
	 */
	static final String INSERT = "INSERT INTO " + TABLE + " (EVENT_TIME, CATEGORY, ACTION, ENTITY_NAME, ENTITY_DN, "
			+ "ENTITY_TYPE, INITIATOR_NAME, INITIATOR_DN, PROCESS_ID, DETAILS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final AuditLog INSTANCE = new AuditLog();

	private AuditLog() {
	}

	public static AuditLog getInstance() {
		return INSTANCE;
	}

	public static boolean isEventAuditable(String category, String action) {
		return auditable(new String[] { "enrole.auditing", "enrole.auditing." + category,
				"enrole.auditing." + category + "." + action });
	}

	/**
	 * For example, category account, entity type posix and action add give the keys
	 * enrole.auditing, enrole.auditing.account, enrole.auditing.account.add and
	 * enrole.auditing.account.posix.add.
	 */
	public static boolean isEventAuditable(String category, String entityType, String action) {
		return auditable(new String[] { "enrole.auditing", "enrole.auditing." + category,
				"enrole.auditing." + category + "." + action,
				"enrole.auditing." + category + "." + entityType + "." + action });
	}

	private static boolean auditable(String[] keys) {
		// The default is true, so an event is audited when no key is set. With
		// enrole.auditing=false and enrole.auditing.account=true, the later key wins and the
		// result is true. Boolean.valueOf gives false for any value other than true in any case,
		// so yes counts as false.
		boolean result = true;
		for (int i = 0; i < keys.length; i++) {
			String value = property(keys[i]);
			if (value != null)
				result = Boolean.valueOf(value.trim()).booleanValue();
		}
		return result;
	}

	private static String property(String key) {
		try {
			return PropertiesManager.gInstance().getProperty("enrole", key);
		} catch (Exception e) {
			return null;
		}
	}

	/** Writes the event (an AuditEventInfo) to the audit trail. */
	public void auditEvent(Object event) {
		// The cast is outside the try, so an event of another type throws ClassCastException
		// unwrapped.
		AuditEventInfo info = (AuditEventInfo) event;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DBConnectionManager.getConnection(); // in the caller's transaction, if any
			stmt = conn.prepareStatement(INSERT);
			// The time is taken when the row is written, not from the event.
			stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stmt.setString(2, info.getCategory());
			stmt.setString(3, info.getAction());
			stmt.setString(4, info.getEntityName());
			stmt.setString(5, info.get(AuditEventInfo.ENTITY_DN));
			stmt.setString(6, info.get(AuditEventInfo.ENTITY_TYPE));
			stmt.setString(7, info.get(AuditEventInfo.INITIATOR_NAME));
			stmt.setString(8, info.get(AuditEventInfo.INITIATOR_DN));
			// setLong cannot take null, so a missing process id is bound as a typed SQL NULL.
			if (info.getProcessId() == null)
				stmt.setNull(9, Types.BIGINT);
			else
				stmt.setLong(9, info.getProcessId().longValue());
			stmt.setString(10, info.getDetailsText());
			stmt.executeUpdate();
		} catch (Exception e) {
			// The message joins the error id and the event's string form; the cause is kept for
			// the stack trace.
			throw new IllegalStateException(AUDIT_ERROR + ": " + info, e);
		} finally {
			// Closes the statement and connection on both the success and failure paths; no result
			// set is open, hence null.
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}
}
