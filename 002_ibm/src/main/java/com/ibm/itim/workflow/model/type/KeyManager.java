package com.ibm.itim.workflow.model.type;

import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * Hands out the ids of processes, activities, work items and events: unique across the servers
 * that share the database, taken in blocks from the one row of WORKFLOW_KEY.
 */
public class KeyManager {
	/**
	 * This many ids are reserved per database round trip.
	 */
	private static final int BLOCK_SIZE = 100;

	private static final String SQL_RESERVE = "UPDATE " + DBConnectionManager.DBOWNER
			+ ".WORKFLOW_KEY SET NEXT_ID = NEXT_ID + ?";

	private static final String SQL_NEXT = "SELECT NEXT_ID FROM " + DBConnectionManager.DBOWNER + ".WORKFLOW_KEY";

	private static final KeyManager instance = new KeyManager();

	private long nextId;
	private long blockEnd;

	private KeyManager() {
	}

	public static KeyManager getInstance() {
		return instance;
	}

	/** A new id, never handed out before. */
	public synchronized long getNewId() {
		// Both fields start at 0, so the first call reserves a block. For example, if reserveBlock
		// moves NEXT_ID from 200 to 300 and returns 300, this server hands out ids 200 to 299.
		if (nextId >= blockEnd) {
			blockEnd = reserveBlock();
			nextId = blockEnd - BLOCK_SIZE;
		}
		return nextId++;
	}

	/**
	 * Moves the stored next id on by a block; the ids before it are this server's. A caller in a
	 * transaction (in the server) gets the block in a transaction of its own beside the caller's.
	 */
	private long reserveBlock() {
		UserTransactionManager own = ownTransaction();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			if (own != null)
				own.begin();
			conn = own != null ? DBConnectionManager.getConnection() : DBConnectionManager.getConnection(false);
			// The update runs before the select in the same transaction, so the value read
			// includes this server's own increment.
			stmt = conn.prepareStatement(SQL_RESERVE);
			stmt.setInt(1, BLOCK_SIZE);
			// Zero rows would reserve nothing, and several rows would make the read ambiguous.
			if (stmt.executeUpdate() != 1)
				throw new IllegalStateException("the table WORKFLOW_KEY must hold exactly one row");
			stmt.close();
			stmt = conn.prepareStatement(SQL_NEXT);
			rs = stmt.executeQuery();
			rs.next();
			long end = rs.getLong(1);
			if (own != null) {
				// The connection is closed before the transaction commits. Setting own to null
				// keeps the finally block from rolling back.
				DBConnectionManager.safeClose(conn, stmt, rs);
				conn = null;
				own.commit();
				own = null;
			} else
				conn.commit();
			return end;
		} catch (SystemException e) {
			throw new IllegalStateException("cannot reserve workflow ids: " + e, e);
		} catch (SQLException e) {
			throw new IllegalStateException("cannot reserve workflow ids: " + e, e);
		} catch (NamingException e) {
			throw new IllegalStateException("cannot reserve workflow ids: " + e, e);
		} finally {
			try {
				// own is still non-null here only when a step failed before the commit.
				if (own != null)
					own.rollback();
			} catch (SystemException e) {
				// nothing was reserved
			}
			try {
				if (conn != null && own == null)
					conn.setAutoCommit(true);
			} catch (SQLException e) {
				// the connection is closed below in any case
			}
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
	}

	/** A transaction beside the caller's, when the caller runs in one; else null. */
	private static UserTransactionManager ownTransaction() {
		try {
			TransactionManager tm = (TransactionManager) new InitialContext()
					.lookup(UserTransactionManager.TRANSACTION_MANAGER);
			// Without a transaction, or when the lookup fails, null is returned and the block is
			// reserved on its own connection.
			return tm.getStatus() == Status.STATUS_NO_TRANSACTION ? null : new UserTransactionManager(true);
		} catch (NamingException e) {
			return null;
		} catch (SystemException e) {
			return null;
		}
	}
}
