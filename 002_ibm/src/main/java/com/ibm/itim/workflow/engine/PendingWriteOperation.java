/*
 * Inserts one PENDING row that links a process to a person DN and a service DN, as one of the
 * deferred ORDER_OTHER writes. write() gets a connection from DBConnectionManager, binds the
 * process id and both DNs, and runs the insert. It closes the statement and connection in finally,
 * and wraps any exception through EntityServiceFailure.
 */
package com.ibm.itim.workflow.engine;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.EntityFailure;
import com.ibm.itim.workflow.model.type.EntityServiceFailure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Records that a process has a request of a person on a service pending (table PENDING).
 */
public class PendingWriteOperation extends WriteOperation {

	/**
	 * The DBConnectionManager schema owner is prefixed to the table name once, when the class
	 * loads.
	 */
	private static final String SQL_INSERT = "INSERT INTO " + DBConnectionManager.DBOWNER
			+ ".PENDING (PROCESS_ID, PERSON_DN, SERVICE_DN) VALUES (?, ?, ?)";

	/**
	 * This is used only by toString.
	 */
	private final int operation;
	private final WorkflowProcess process;
	private final DistinguishedName personDN;
	private final DistinguishedName serviceDN;

	public PendingWriteOperation(final int operation, final WorkflowProcess process, final DistinguishedName personDN,
			final DistinguishedName serviceDN) {
		super(ORDER_OTHER);
		this.operation = operation;
		this.process = process;
		this.personDN = personDN;
		this.serviceDN = serviceDN;
	}

	protected void write() throws EntityFailure {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DBConnectionManager.getConnection();
			stmt = conn.prepareStatement(SQL_INSERT);
			stmt.setLong(1, process.getId());
			// DNs are stored lower-cased, so the stored text does not depend on the case the DN
			// was given in; a null DN is bound as SQL NULL.
			stmt.setString(2, personDN == null ? null : personDN.getAsString().toLowerCase());
			stmt.setString(3, serviceDN == null ? null : serviceDN.getAsString().toLowerCase());
			stmt.executeUpdate();
		} catch (Exception e) {
			// Catches every exception, including a failure to get the connection, and rethrows it
			// wrapped by EntityServiceFailure.
			throw EntityServiceFailure.wrapEntityServiceFailure(e);
		} finally {
			// This runs after success or failure; conn and stmt are still null if the failure came
			// before they were set, and no result set is passed.
			DBConnectionManager.safeClose(conn, stmt, null);
		}
	}

	public String toString() {
		return "PendingWriteOperation(" + operation + ", " + process.getId() + ", " + personDN + ", " + serviceDN + ")";
	}
}
