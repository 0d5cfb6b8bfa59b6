/*
 * Stores, reads and deletes request records in REMOTE_SERVICES_REQUESTS, keyed by REQUEST_ID and
 * grouped by PROVIDER_ID (the mediator id). Subclasses supply create and can use getDataString and
 * serializeConnectionPoint, which write DATA and CONNECTION_POINT in the form select reads back:
 * empty text or an empty byte array stands for null. Both lookups go through select, which opens
 * its own connection from DBConnectionManager and closes it through the shared ConnectionManager
 * in every case.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.ObjectSerializer;

import java.io.Reader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Keeps request records in REMOTE_SERVICES_REQUESTS: the data as serialized text (DATA), the
 * connection point as serialized bytes (CONNECTION_POINT). How a record is written depends on
 * the database; reading, finding and removing are the same for all.
 */
abstract class RequestRecordDAO {
	/**
	 * Message key for a lookup that finds no row; its one argument is the asked id.
	 */
	private static final String RECORD_NOT_FOUND = "com.ibm.itim.remoteservices.ejb.mediation.RequestRecordDAO.RECORD_NOT_FOUND";
	private static final String COLUMNS = "PROVIDER_ID, REQUEST_ID, TYPE, OPERATION, TARGET, DATA, CONNECTION_POINT, SERVICE_DN, REQUEST_TIME";

	private final ConnectionManager connectionManager = new ConnectionManager();

	abstract void create(RequestRecord requestRecord) throws RemoteServicesException;

	/**
	 * Returns the first row with the id, or fails with RECORD_NOT_FOUND when there is none.
	 */
	RequestRecord getRequestRecord(String requestID) throws RemoteServicesException {
		Vector records = select("SELECT " + COLUMNS + " FROM REMOTE_SERVICES_REQUESTS WHERE REQUEST_ID = ?",
				requestID, null);
		if (records.isEmpty())
			throw new RemoteServicesException(RECORD_NOT_FOUND, new Object[] { requestID });
		return (RequestRecord) records.firstElement();
	}

	/** The records of a mediator (service lock) and type, in the order they were made. */
	Vector findRequests(String mediatorID, RequestRecord.Type type) throws RemoteServicesException {
		// The type's int value travels as text because select takes string parameters and parses
		// the second back with Integer.parseInt: INTRA_RECON_REQUEST becomes "1", then 1.
		return select("SELECT " + COLUMNS + " FROM REMOTE_SERVICES_REQUESTS WHERE PROVIDER_ID = ? AND TYPE = ?"
				+ " ORDER BY REQUEST_TIME", mediatorID, String.valueOf(type.getValue()));
	}

	/**
	 * The deleted row count is not checked, so an unknown id passes without error.
	 */
	void removeRequestRecord(String requestID) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = getDSConnection();
			stmt = conn.prepareStatement("DELETE FROM REMOTE_SERVICES_REQUESTS WHERE REQUEST_ID = ?");
			stmt.setString(1, requestID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (NamingException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			safeClose(conn, stmt, null);
		}
	}

	/**
	 * Runs a query with one string parameter and an optional second one bound as an int (null
	 * means the query has only one). Any failure, including reading DATA or deserializing, becomes
	 * a RemoteServicesException, and the connection, statement and result set are closed in
	 * finally.
	 */
	private Vector select(String sql, String first, String second) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = getDSConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, first);
			if (second != null)
				stmt.setInt(2, Integer.parseInt(second));
			rs = stmt.executeQuery();
			Vector records = new Vector();
			while (rs.next()) {
				StringWriter data = new StringWriter();
				// A null DATA stream leaves the writer empty, so the record's data becomes null,
				// matching the empty text getDataString writes for null.
				Reader reader = rs.getCharacterStream("DATA");
				if (reader != null)
					reader.transferTo(data);
				// A null or empty CONNECTION_POINT gives no connection point, matching the empty
				// array serializeConnectionPoint writes for null.
				byte[] cp = rs.getBytes("CONNECTION_POINT");
				records.add(new RequestRecord(rs.getString("REQUEST_ID"), rs.getString("PROVIDER_ID"),
						RequestRecord.Type.valueOf(rs.getInt("TYPE")), RequestRecord.Operation.valueOf(rs.getInt("OPERATION")),
						new DistinguishedName(rs.getString("TARGET")),
						data.toString().length() == 0 ? null : ObjectSerializer.stringToObject(data.toString()),
						new DistinguishedName(rs.getString("SERVICE_DN")), new Date(rs.getTimestamp("REQUEST_TIME").getTime()),
						cp == null || cp.length == 0 ? null : (ConnectionPoint) ObjectSerializer.bytesToObject(cp)));
			}
			return records;
		} catch (Exception e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			safeClose(conn, stmt, rs);
		}
	}

	Connection getDSConnection() throws SQLException, NamingException {
		return DBConnectionManager.getConnection();
	}

	/** The record's data as text. */
	String getDataString(Object data) {
		return data == null ? "" : ObjectSerializer.objectToString(data);
	}

	byte[] serializeConnectionPoint(ConnectionPoint connectionPoint) {
		return connectionPoint == null ? new byte[0] : ObjectSerializer.objectToBytes(connectionPoint);
	}

	void safeClose(Connection conn, PreparedStatement stmt, ResultSet rs) {
		connectionManager.safeClose(conn, stmt, rs);
	}
}
