/*
 * Inserts one request record as a row of REMOTE_SERVICES_REQUESTS using standard JDBC setters. The
 * data text goes in as a character stream and the connection point as serialized bytes. SQL and
 * naming failures become RemoteServicesException, and the connection and statement are released in
 * every case.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.remoteservices.exception.RemoteServicesException;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.naming.NamingException;

/**
 * Writes request records through plain JDBC parameters (character and byte streams), for the
 * databases other than Oracle.
 */
class RequestRecordDAOJdbc extends RequestRecordDAO {

	void create(RequestRecord requestRecord) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// The timestamp and data string are computed before a connection is taken.
			Timestamp reqTime = new Timestamp(requestRecord.getRequestTime().getTime());
			String data = getDataString(requestRecord.getData());
			conn = getDSConnection();
			stmt = conn.prepareStatement("INSERT INTO REMOTE_SERVICES_REQUESTS "
					+ "(PROVIDER_ID, REQUEST_ID, TYPE, OPERATION, TARGET, DATA, CONNECTION_POINT, SERVICE_DN, REQUEST_TIME) VALUES "
					+ "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
			stmt.setString(1, requestRecord.getMediatorID());
			stmt.setString(2, requestRecord.getId());
			stmt.setInt(3, requestRecord.getType().getValue());
			stmt.setInt(4, requestRecord.getOperation().getValue());
			stmt.setString(5, requestRecord.getTarget().toString());
			// The stream length is the character count of the string, e.g. 5 for "abcde", which is
			// the length setCharacterStream expects.
			stmt.setCharacterStream(6, new StringReader(data), data.length());
			stmt.setBytes(7, serializeConnectionPoint(requestRecord.getConnectionPoint()));
			stmt.setString(8, requestRecord.getServiceDN().toString());
			stmt.setTimestamp(9, reqTime);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (NamingException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			// Runs on success and on failure alike. conn or stmt may still be null if
			// getDSConnection or prepareStatement threw.
			safeClose(conn, stmt, null);
		}
	}
}
