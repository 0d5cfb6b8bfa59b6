package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.naming.NamingException;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

/**
 * 
 * Data access object class for saving request records 
 * in an Oracle database.
 * 
 * <p>1. Obtain database connection.
 * <p>2. Insert a new request record into the REMOTE_SERVICES_REQUESTS table. The DATA and 
 * CONNECTION_POINT cells are initialized to EMPTY_CLOB() and EMPTY_BLOB() respectively.
 * <p>3. Select the inserted row using the FOR UPDATE clause to lock the row for subsequent update.
 * <p>4. Write the DATA and CONNECTION_POINT cells through the Oracle LOB streams.
 * 
 */
class RequestRecordDAOOracle extends RequestRecordDAO {
	// class constants	
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(loadClass("com.ibm.itim.remoteservices.ejb.mediation.RequestRecordDAOOracle"));
	private static final String CLASS_NAME = loadClass("com.ibm.itim.remoteservices.ejb.mediation.RequestRecordDAOOracle").getName();

	
	/**
	 * Persists a new RequestRecord into the REMOTE_SERVICES_REQUESTS table.
	 * 
	 * <p>This uses an Oracle specific JDBC interface to stream data into database-aware streams as 
	 * opposed to setting Java objects themselves.
	 * This interface can be used to write to Blob and Clob database columns.
	 */
	void create(RequestRecord requestRecord) throws RemoteServicesException {
		Connection conn = null;
		ResultSet rs =null;
		PreparedStatement updateStmt = null;
		PreparedStatement stmt = null;
		
		final String requestRecordId = requestRecord.getId();
		
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "create", "requestID = " + requestRecordId);
		
		try {
			// the milliseconds are kept, so records made within one second keep their order
			Timestamp reqTime = new Timestamp(requestRecord.getRequestTime().getTime());
			
			conn = getDSConnection();
			
			/* The DATA and CONNECTION_POINT columns are inserted empty and
			 * written afterwards through the LOB streams of the selected row.
			 */
			stmt = conn.prepareStatement("INSERT INTO REMOTE_SERVICES_REQUESTS "
					+ "(PROVIDER_ID, REQUEST_ID, TYPE, OPERATION, TARGET, DATA, CONNECTION_POINT, SERVICE_DN, REQUEST_TIME ) VALUES "
					+ "(?, ?, ?, ?, ?, EMPTY_CLOB(), EMPTY_BLOB(), ?, ?)");
			
			/*
			 * Set the attributes of the record and execute the update
			 */
			stmt.setString(1, requestRecord.getMediatorID());
			stmt.setString(2, requestRecordId);
			stmt.setInt(3, requestRecord.getType().getValue());
			stmt.setInt(4, requestRecord.getOperation().getValue());
			stmt.setString(5, requestRecord.getTarget().toString());
			stmt.setString(6, requestRecord.getServiceDN().toString());
			stmt.setTimestamp(7, reqTime);
		
			int nRows = stmt.executeUpdate();
			
			// The LOB columns are written only when exactly one row was inserted; any other count
			// is traced and the method returns without throwing.
			if( nRows == 1) {
				/*
				 * Now we must select the row we just inserted, so we can obtain a 
				 * lock used to write the Clob and Blob fields.
				 */
				updateStmt = conn.prepareStatement("SELECT DATA, CONNECTION_POINT FROM REMOTE_SERVICES_REQUESTS WHERE REQUEST_ID= ? FOR UPDATE");
				updateStmt.setString(1, requestRecordId);
				rs = updateStmt.executeQuery();
				
				// An inserted row that cannot be selected back is treated as a failure, so the
				// caller never assumes a row whose DATA is left empty.
				if (rs == null || !rs.next()) 
				{
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "create", "No request record found for updation for id = " + requestRecordId);
					throw new RemoteServicesException("com.ibm.itim.remoteservices.ejb.mediation.RequestRecordDAO.RECORD_NOT_FOUND");
				}
				
				/* 
				 * Since DATA is an Oracle CLOB, we use the Oracle JDBC extension 
				 * to obtain the stream object. First however we have to cast to the oracle
				 * clob object.
				 */
				Clob dataClob = rs.getClob(1);
				// The casts to the Oracle CLOB and BLOB classes make this DAO work only with the
				// Oracle JDBC driver's LOB types.
				Writer clobWriter = ((CLOB)dataClob).getCharacterOutputStream();
				
				// now get a handle to the data
				String dataStr = getDataString(requestRecord.getData());
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "create", "Serialized DATA size = " + dataStr.length());
				
				Reader reader   = new StringReader(dataStr);
				// The data is copied in chunks of up to 500 characters; a 1,200-character string
				// takes three writes of 500, 500 and 200.
				char[] cbuf = new char[500];
				// write it to the clob.
				for (int len = reader.read(cbuf, 0, cbuf.length);  len > 0; len = reader.read(cbuf, 0, cbuf.length)) {
					clobWriter.write(cbuf, 0, len);
				}
				reader.close();
				// The writer must be flushed and closed before the BLOB is written, or part of the
				// CLOB data may never reach the database.
				clobWriter.flush();
				clobWriter.close();
					
				/*
				 * Since CONNECTION_POINT is an Oracle BLOB, we use the Oracle JDBC extension 
				 * to obtain the stream object
				 */		
				Blob cpBlob = rs.getBlob(2);	
				OutputStream blobOutStream = ((BLOB)cpBlob).getBinaryOutputStream();
				
				// now get a handle to the serialized connection point
				byte[] bytes = serializeConnectionPoint(requestRecord.getConnectionPoint());
				
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "create", "Serialized CONNECTION_POINT size = " + bytes.length);
				
				InputStream ipStream = new ByteArrayInputStream(bytes);
				byte[] bytebuf = new byte[500];
				// The same 500-byte chunking applies; an empty connection point leaves the BLOB
				// empty.
				for (int len = ipStream.read(bytebuf, 0, bytebuf.length);  len > 0; len = ipStream.read(bytebuf, 0, bytebuf.length)) {
					blobOutStream.write(bytebuf, 0, len);
				}
				ipStream.close();
				blobOutStream.close();
				
				traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, "create", "inserted " + nRows + " record(s)");
			} else {
				traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, "create", "Request record could not be inserted for id = " + requestRecordId);
			}			
		} catch (IOException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "create", e, e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (NamingException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "create", e, e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} catch (SQLException e) {
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "create", e, e.getMessage());
			throw new RemoteServicesException(e.getMessage(), e);
		} 
		finally {
			// The select statement and result set are closed first, then the insert statement and
			// the connection, so the connection is released last.
			safeClose(null, updateStmt, rs);
			safeClose(conn, stmt, null);
		}
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
