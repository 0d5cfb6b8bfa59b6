/*
 * Creates, finds and updates the lock row of each service in RESOURCE_PROVIDERS; each statement
 * opens and closes its own connection. setReconciling takes or frees a lock: it reads the row,
 * refuses it while another request's reconciliation is still within its maximum duration
 * (lastReconCompleted), then updates with a WHERE guard repeating the state it read. A row changed
 * in between therefore updates nothing and is reported as ALREADY_RECONCILING. Reads go through
 * select, writes through update.
 */
package com.ibm.itim.remoteservices.ejb.mediation;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.remoteservices.exception.RemoteServicesException;
import com.ibm.itim.util.GUIDGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Keeps the lock of each service in RESOURCE_PROVIDERS: its id (the mediator id the other
 * remote services tables use), whether and since when it is being reconciled, by which request on
 * which server and for how long at most, and whether requests to it wait meanwhile.
 */
class ServiceLockDAO {
	/**
	 * Its one argument is the id of the request holding the lock.
	 */
	static final String ALREADY_RECONCILING = "com.ibm.itim.remoteservices.ejb.mediation.ResourceProviderBean.ALREADY_RECONCILING";
	private static final String COLUMNS = "PROVIDER_ID, RESOURCE_DN, RECONCILING, LOCK_SERVICE, RECON_START_TIME, "
			+ "REQUEST_ID, SERVICE_STATUS, CURRENT_REQUEST_COUNT, MAX_REQUEST_COUNT, ACCESS_TIME, RESTART_TIME, SERVER_ID";

	private final ConnectionManager connectionManager = new ConnectionManager();

	/**
	 * A new lock is free and alive with no request limit, and its RECON_MAX_DURATION is 0, which
	 * lastReconCompleted treats as no time limit.
	 */
	ServiceLock create(DistinguishedName serviceDN, String serverId) throws RemoteServicesException {
		ServiceLock lock = new ServiceLock(GUIDGenerator.gInstance().guidHexString(), serviceDN.getAsString(), false,
				false, 0, null, ServiceLock.SERVICE_ALIVE, 0, ServiceLock.REQUEST_COUNT_UNLIMITED, 0, 0, serverId);
		update("INSERT INTO RESOURCE_PROVIDERS (" + COLUMNS + ", RECON_MAX_DURATION) VALUES (?, ?, 0, 0, 0, NULL, ?, 0, ?, 0, 0, ?, 0)",
				new Object[] { lock.getID(), lock.getResourceDN(), Integer.valueOf(ServiceLock.SERVICE_ALIVE),
						Integer.valueOf(ServiceLock.REQUEST_COUNT_UNLIMITED), serverId });
		return lock;
	}

	/**
	 * If several rows share the DN, the first returned is used; none gives
	 * ServiceLockNotFoundException with the DN as message.
	 */
	ServiceLock findByService(DistinguishedName serviceDN) throws ServiceLockNotFoundException, RemoteServicesException {
		Collection locks = select("RESOURCE_DN = ?", serviceDN.getAsString());
		if (locks.isEmpty())
			throw new ServiceLockNotFoundException(serviceDN.getAsString());
		return (ServiceLock) locks.iterator().next();
	}

	/** The locks the server holds that are (or are not) marked as reconciling. */
	Collection findByReconcilingStatus(boolean reconciling, String serverId) throws RemoteServicesException {
		return select(reconciling ? "RECONCILING = 1 AND SERVER_ID = ?" : "RECONCILING = 0 AND SERVER_ID = ?", serverId);
	}

	/**
	 * Marks the lock as reconciled by the request, or as free. A lock that another request is
	 * still reconciling (within its maximum duration) is not taken: ALREADY_RECONCILING.
	 */
	void setReconciling(String lockID, boolean reconciling, long maxDuration, boolean lockService, String requestID,
			String serverId) throws RemoteServicesException {
		// Freeing (reconciling false) skips the check and the guard, so it updates
		// unconditionally.
		Collection current = select("PROVIDER_ID = ?", lockID);
		String guard = "";
		String guardValue = null;
		if (reconciling && !current.isEmpty()) {
			ServiceLock lock = (ServiceLock) current.iterator().next();
			// Example: request A took the lock at time t with a maximum of 60000 ms; request B
			// asking at t+30000 fails, at t+70000 it proceeds. The holding request may ask again.
			if (lock.isReconciling() && !String.valueOf(requestID).equals(lock.getRequestID()) && !lastReconCompleted(lock))
				throw new RemoteServicesException(ALREADY_RECONCILING, new Object[] { lock.getRequestID() });
			// The guard makes the update match only if nobody took or changed the lock since the
			// read.
			if (!lock.isReconciling())
				guard = " AND RECONCILING <> 1";
			else if (lock.getRequestID() == null)
				guard = " AND RECONCILING = 1 AND REQUEST_ID IS NULL";
			else {
				guard = " AND RECONCILING = 1 AND REQUEST_ID = ?";
				guardValue = lock.getRequestID();
			}
		}
		// Values follow the SET placeholders, then PROVIDER_ID, then the guard's request id if
		// any; freeing stores start time 0 and no request id.
		ArrayList values = new ArrayList(Arrays.asList(new Object[] { Integer.valueOf(reconciling ? 1 : 0), Integer.valueOf(lockService ? 1 : 0),
				Long.valueOf(reconciling ? System.currentTimeMillis() : 0), Long.valueOf(maxDuration),
				reconciling ? requestID : null, serverId, lockID }));
		if (guardValue != null)
			values.add(guardValue);
		// Zero rows under a guard means the row changed since the read; if it still exists its
		// current holder is reported, if it is gone nothing is thrown.
		if (update("UPDATE RESOURCE_PROVIDERS SET RECONCILING = ?, LOCK_SERVICE = ?, RECON_START_TIME = ?, RECON_MAX_DURATION = ?,"
				+ " REQUEST_ID = ?, SERVER_ID = ? WHERE PROVIDER_ID = ?" + guard, values.toArray()) == 0 && guard.length() > 0) {
			Collection now = select("PROVIDER_ID = ?", lockID);
			if (!now.isEmpty())
				throw new RemoteServicesException(ALREADY_RECONCILING,
						new Object[] { ((ServiceLock) now.iterator().next()).getRequestID() });
		}
	}

	/**
	 * Whether the reconciliation the lock records is over: the lock is now free, held by another
	 * request, or past the maximum duration of that reconciliation.
	 */
	boolean lastReconCompleted(ServiceLock lock) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement("SELECT RECONCILING, REQUEST_ID, RECON_START_TIME, RECON_MAX_DURATION"
					+ " FROM RESOURCE_PROVIDERS WHERE PROVIDER_ID = ?");
			stmt.setString(1, lock.getID());
			rs = stmt.executeQuery();
			// The row is read afresh; no row or RECONCILING 0 means the reconciliation is over.
			if (!rs.next() || rs.getInt(1) == 0)
				return true;
			// Another current holder than the lock recorded means that reconciliation was
			// replaced.
			if (lock.getRequestID() != null && !lock.getRequestID().equals(rs.getString(2)))
				return true;
			// A maximum of 0 or less never expires; otherwise start 1000, maximum 500 and now 1600
			// give 1600 > 1500, so over.
			long max = rs.getLong(4);
			return max > 0 && System.currentTimeMillis() > rs.getLong(3) + max;
		} catch (SQLException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			connectionManager.safeClose(conn, stmt, rs);
		}
	}

	/**
	 * Columns are read by position in COLUMNS order; RECONCILING and LOCK_SERVICE count as true
	 * only when 1.
	 */
	private Collection select(String condition, String value) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement("SELECT " + COLUMNS + " FROM RESOURCE_PROVIDERS WHERE " + condition);
			stmt.setString(1, value);
			rs = stmt.executeQuery();
			Collection locks = new ArrayList();
			while (rs.next()) {
				locks.add(new ServiceLock(rs.getString(1), rs.getString(2), rs.getInt(3) == 1, rs.getInt(4) == 1,
						rs.getLong(5), rs.getString(6), rs.getInt(7), rs.getInt(8), rs.getInt(9), rs.getLong(10),
						rs.getLong(11), rs.getString(12)));
			}
			return locks;
		} catch (SQLException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			connectionManager.safeClose(conn, stmt, rs);
		}
	}

	/**
	 * Returns the updated row count, which setReconciling uses to detect a lost race.
	 */
	private int update(String sql, Object[] values) throws RemoteServicesException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = connectionManager.getDSConnection();
			stmt = conn.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new RemoteServicesException(e.getMessage(), e);
		} finally {
			connectionManager.safeClose(conn, stmt, null);
		}
	}
}
