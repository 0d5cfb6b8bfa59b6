package com.ibm.itim.transaction;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Runs work in a user transaction of the container (JTA): {@link #begin()}, then
 * {@link #commit()} or {@link #rollback()}. Made with <code>requiresNew</code> true, it first
 * suspends a transaction the thread is already in and resumes it when its own one ends. Every
 * failure of the transaction service comes out as a {@link SystemException}.
 */
public class UserTransactionManager {
	public static final String USER_TRANSACTION = "java:comp/UserTransaction";
	public static final String TRANSACTION_MANAGER = "java:comp/TransactionManager";

	private final UserTransaction userTransaction;
	private final TransactionManager transactionManager;
	/**
	 * The caller's transaction that begin suspended; set only with requiresNew, and cleared by
	 * resume.
	 */
	private Transaction suspended;

	public UserTransactionManager() throws NamingException {
		this(false);
	}

	public UserTransactionManager(boolean requiresNew) throws NamingException {
		InitialContext ctx = new InitialContext();
		userTransaction = (UserTransaction) ctx.lookup(USER_TRANSACTION);
		// Without requiresNew no TransactionManager is looked up, so begin never suspends and
		// resume has nothing to do.
		transactionManager = requiresNew ? (TransactionManager) ctx.lookup(TRANSACTION_MANAGER) : null;
	}

	public void begin() throws SystemException {
		begin(0);
	}

	/** Begins a transaction that times out after the given seconds (0: the container's default). */
	public void begin(int timeoutSeconds) throws SystemException {
		// The thread must be out of its transaction first: JTA's begin on a thread already in one
		// fails with NotSupportedException where nesting is not supported.
		if (transactionManager != null && transactionManager.getStatus() != Status.STATUS_NO_TRANSACTION)
			suspended = transactionManager.suspend();
		try {
			// The timeout applies to the transaction begun next; 0 restores the container's
			// default.
			userTransaction.setTransactionTimeout(timeoutSeconds);
			userTransaction.begin();
		} catch (javax.transaction.NotSupportedException e) {
			// A failed begin puts the caller's transaction back before the error goes up.
			resume();
			throw systemException(e);
		} catch (SystemException e) {
			resume();
			throw e;
		}
	}

	public void commit() throws SystemException {
		try {
			userTransaction.commit();
		} catch (SystemException e) {
			throw e;
		} catch (Exception e) {
			throw systemException(e);
		} finally {
			// The caller's transaction comes back whether the commit succeeds or fails; if resume
			// itself fails, its exception replaces the commit's.
			resume();
		}
	}

	public void rollback() throws SystemException {
		try {
			userTransaction.rollback();
		} catch (SystemException e) {
			throw e;
		} catch (Exception e) {
			throw systemException(e);
		} finally {
			resume();
		}
	}

	/** Marks the transaction so that it can only roll back. */
	public void setRollbackOnly() throws SystemException {
		userTransaction.setRollbackOnly();
	}

	/** The JTA status of the transaction ({@link Status}). */
	public int getStatus() throws SystemException {
		return userTransaction.getStatus();
	}

	private void resume() throws SystemException {
		if (suspended == null)
			return;
		Transaction tx = suspended;
		// Cleared before resuming, so a second end call (rollback after a failed commit) does not
		// resume it twice.
		suspended = null;
		try {
			transactionManager.resume(tx);
		} catch (javax.transaction.InvalidTransactionException e) {
			throw systemException(e);
		}
	}

	private static SystemException systemException(Exception cause) {
		// The message is the cause's toString, and the cause is added with initCause.
		SystemException e = new SystemException(cause.toString());
		e.initCause(cause);
		return e;
	}
}
