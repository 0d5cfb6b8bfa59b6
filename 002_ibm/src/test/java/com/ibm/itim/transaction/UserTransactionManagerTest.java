/*
 * Runs UserTransactionManager against proxy fakes of UserTransaction and TransactionManager bound
 * in a map-backed naming context. Each fake call is recorded as name.method in one list, so a test
 * can assert the exact call order. With the requires-new flag, the thread's transaction is
 * suspended before begin and resumed after commit, even when commit fails. Without the flag, only
 * the user transaction is called.
 */
package com.ibm.itim.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.util.MapContextFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UserTransactionManagerTest {
	/**
	 * JUnit makes a new instance for each test, so this list starts empty every time.
	 */
	private final List calls = new ArrayList();
	/**
	 * The fake manager's suspend returns this, so resume receives a known transaction.
	 */
	private final Transaction outer = (Transaction) fake(Transaction.class, "outer");
	private boolean failCommit;

	/**
	 * toString answers with the name and records nothing, so printing a fake leaves the trace
	 * alone. getStatus reports active, commit throws RollbackException while failCommit is set,
	 * and every other method returns null.
	 */
	private Object fake(Class type, final String name) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
				if (m.getName().equals("toString"))
					return name;
				calls.add(name + "." + m.getName());
				if (m.getName().equals("commit") && failCommit)
					throw new RollbackException("marked for rollback");
				if (m.getName().equals("getStatus"))
					return Integer.valueOf(Status.STATUS_ACTIVE);
				if (m.getName().equals("suspend"))
					return outer;
				return null;
			}
		});
	}

	@Before
	public void bind() {
		MapContextFactory.install();
		MapContextFactory.BOUND.put(UserTransactionManager.USER_TRANSACTION, fake(UserTransaction.class, "ut"));
		MapContextFactory.BOUND.put(UserTransactionManager.TRANSACTION_MANAGER, fake(TransactionManager.class, "tm"));
	}

	@After
	public void unbind() {
		MapContextFactory.uninstall();
	}

	@Test
	public void aNewTransactionSuspendsTheCurrentOneUntilItEnds() throws Exception {
		UserTransactionManager tx = new UserTransactionManager(true);
		tx.begin(30);
		tx.commit();
		// Status is checked and the current transaction suspended before the user transaction
		// begins, and resume comes only after commit.
		assertEquals("[tm.getStatus, tm.suspend, ut.setTransactionTimeout, ut.begin, ut.commit, tm.resume]",
				calls.toString());
	}

	@Test
	public void aFailedCommitIsASystemExceptionAndStillResumes() throws Exception {
		failCommit = true;
		UserTransactionManager tx = new UserTransactionManager(true);
		// begin() without a timeout still calls setTransactionTimeout, as the third test's trace
		// shows.
		tx.begin();
		try {
			tx.commit();
			fail("a failed commit went unnoticed");
		} catch (SystemException e) {
			// The fake's RollbackException comes back as the cause of the SystemException.
			assertEquals(RollbackException.class, e.getCause().getClass());
		}
		// Resume is still the last call after the failed commit.
		assertEquals("tm.resume", calls.get(calls.size() - 1));
	}

	@Test
	public void withoutRequiresNewTheThreadsTransactionIsLeftAlone() throws Exception {
		UserTransactionManager tx = new UserTransactionManager();
		tx.begin();
		tx.rollback();
		// Without the flag there is no getStatus, suspend or resume.
		assertEquals("[ut.setTransactionTimeout, ut.begin, ut.rollback]", calls.toString());
	}
}
