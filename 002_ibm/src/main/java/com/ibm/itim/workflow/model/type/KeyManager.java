package com.ibm.itim.workflow.model.type;

import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import com.ibm.itim.transaction.UserTransactionManager;

/**
 * Hands out the ids of processes, activities, work items and events: unique across the servers
 * that share the database, taken in blocks from the one row of WORKFLOW_KEY.
 */
public class KeyManager {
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
		if (nextId >= blockEnd) {
			blockEnd = reserveBlock();
			nextId = blockEnd - BLOCK_SIZE;
		}
		return nextId++;
	}

	/**
	 * Moves the stored next id on by a block; the ids before it are this server's. The block is
	 * taken in its own transaction, beside the caller's (suspended while it is taken).
	 */
	private long reserveBlock() {
		TransactionManager tm = null;
		Transaction outer = null;
		try {
			tm = (TransactionManager) new InitialContext().lookup(UserTransactionManager.TRANSACTION_MANAGER);
			outer = tm.suspend();
		} catch (Exception e) {
			// no transaction service (outside the server): the connection is the database's own
		}
		try {
			return reserve();
		} finally {
			if (outer != null) {
				try {
					tm.resume(outer);
				} catch (Exception e) {
					throw new IllegalStateException("cannot resume the transaction: " + e, e);
				}
			}
		}
	}

	private long reserve() {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DBConnectionManager.getConnection(false);
			stmt = conn.prepareStatement(SQL_RESERVE);
			stmt.setInt(1, BLOCK_SIZE);
			if (stmt.executeUpdate() != 1)
				throw new IllegalStateException("the table WORKFLOW_KEY must hold exactly one row");
			stmt.close();
			stmt = conn.prepareStatement(SQL_NEXT);
			rs = stmt.executeQuery();
			rs.next();
			long end = rs.getLong(1);
			conn.commit();
			return end;
		} catch (SQLException e) {
			throw new IllegalStateException("cannot reserve workflow ids: " + e, e);
		} catch (NamingException e) {
			throw new IllegalStateException("cannot reserve workflow ids: " + e, e);
		} finally {
			try {
				if (conn != null)
					conn.setAutoCommit(true);
			} catch (SQLException e) {
				// the connection is closed below in any case
			}
			DBConnectionManager.safeClose(conn, stmt, rs);
		}
	}
}
