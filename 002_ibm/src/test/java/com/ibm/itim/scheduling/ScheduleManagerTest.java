/*
 * Stands the scheduler up outside a container. setUp puts a data folder with a scheduling
 * heartbeat on the class path, installs a map-based JNDI context with proxy transaction services
 * and a message-sender home, creates the scheduler's tables in an in-memory H2 database from the
 * shipped DDL, and starts the MessageBroker; tearDown undoes each step. Sent messages reach
 * ReminderDestination, whose receiver counts them in FIRED. The tests submit messages through
 * SchedulerBean, find the scheduler thread by its class name, and force a check by interrupting it
 * while it sleeps. They then wait until it is asleep again and not interrupted before asserting.
 */
package com.ibm.itim.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.messaging.MessageBroker;
import com.ibm.itim.messaging.MessageDestination;
import com.ibm.itim.messaging.MessageObject;
import com.ibm.itim.messaging.MessageReceiver;
import com.ibm.itim.messaging.MessageSenderBean;
import com.ibm.itim.messaging.MessageSenderHome;
import com.ibm.itim.transaction.UserTransactionManager;
import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.DBDataSourceConnectionFactory;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.util.MapContextFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.transaction.Status;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.apache.commons.dbcp2.managed.BasicManagedDataSource;
import org.apache.geronimo.transaction.manager.GeronimoTransactionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScheduleManagerTest {
	/**
	 * Static and never reset, so it counts across all tests in the run. The first test's absolute
	 * 0 and 1 hold only if no earlier test fired, and the later test compares against a snapshot
	 * instead.
	 */
	static final AtomicInteger FIRED = new AtomicInteger();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The class path as it was before setUp, restored in tearDown.
	 */
	private String classPath;

	/** The scheduler's database: H2 in memory, with the shipped DDL. */
	public static class H2ConnectionFactory extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			// A new connection on every call, to one named in-memory database that
			// DB_CLOSE_DELAY=-1 keeps alive between connections. The managed data source below
			// uses the same URL and so sees the same tables.
			return DriverManager.getConnection("jdbc:h2:mem:scheduling;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	static class ReminderDestination extends MessageDestination {
		private static final long serialVersionUID = 1L;

		ReminderDestination() {
			// The destination is only named here; what counts a delivery is the receiver below.
			super("reminderQueue");
		}

		public MessageReceiver getReceiver() {
			return new MessageReceiver() {
				public void onMessage(MessageObject message) {
					// Each delivered message adds one; the tests assert on the total.
					FIRED.incrementAndGet();
				}
			};
		}
	}

	static class ReminderMessage extends MessageObject {
		private static final long serialVersionUID = 1L;

		ReminderMessage() {
			// Every reminder goes to a new ReminderDestination, so each delivery lands in the
			// receiver that increments FIRED.
			super(new ReminderDestination());
		}
	}

	/** What the container does: the sender bean behind its home, the transaction services. */
	private static Object view(Class type, final Object target) {
		// Answers by method name alone. create, on any interface, returns a MessageSender view
		// over a new MessageSenderBean. send forwards to the target, so it works only on such a
		// view. getStatus reports no transaction, which serves UserTransaction and
		// TransactionManager alike. Every other method returns null.
		return Proxy.newProxyInstance(ScheduleManagerTest.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (m.getName().equals("create")) {
							return view(com.ibm.itim.messaging.MessageSender.class, new MessageSenderBean());
						}
						if (m.getName().equals("send")) {
							((MessageSenderBean) target).send(args[0]);
						}
						if (m.getName().equals("getStatus")) {
							return Integer.valueOf(Status.STATUS_NO_TRANSACTION);
						}
						return null;
					}
				});
	}

	@Before
	public void setUp() throws Exception {
		// Properties.properties points to enRole.properties, which sets the heartbeat. The folder
		// is put ahead of the old class path, and PropertiesManager.clear drops anything read
		// before.
		File dataDir = folder.newFolder("data");
		write(new File(dataDir, "Properties.properties"), "enrole=enRole.properties\n");
		// a heartbeat of five minutes: the first check follows the start at once
		write(new File(dataDir, "enRole.properties"), "enrole.scheduling.heartbeat=300\n");
		classPath = System.getProperty("java.class.path");
		System.setProperty("java.class.path", dataDir.getPath() + File.pathSeparator + classPath);
		PropertiesManager.clear();

		MapContextFactory.install();
		// The bindings below are made after the reset.
		EJBFactory.reset();
		MapContextFactory.BOUND.put(UserTransactionManager.USER_TRANSACTION, view(UserTransaction.class, null));
		MapContextFactory.BOUND.put(UserTransactionManager.TRANSACTION_MANAGER, view(TransactionManager.class, null));
		MapContextFactory.BOUND.put("wf_ejb.enroleejb.MessageSenderHome", view(MessageSenderHome.class, null));

		// Connections obtained through DBConnectionManager now come from H2.
		DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		Connection conn = DBConnectionManager.getConnection(true);
		try {
			Statement stmt = conn.createStatement();
			// IF NOT EXISTS matters because the in-memory database outlives each test, so the
			// schema is already there on the second setUp.
			stmt.execute("CREATE SCHEMA IF NOT EXISTS " + DBConnectionManager.DBOWNER);
			InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/scheduling.sql");
			// The \A delimiter makes Scanner return the whole stream as one token; "--" comment
			// lines are removed before the text is split on ";".
			String text = new Scanner(ddl, "UTF-8").useDelimiter("\\A").next().replaceAll("(?m)^--.*$", "");
			String[] statements = text.split(";");
			for (int i = 0; i < statements.length; i++) {
				if (statements[i].trim().length() > 0) {
					stmt.execute(statements[i]);
				}
			}
		} finally {
			conn.close();
		}
		// Started last, once the tables and bindings it may need are in place.
		MessageBroker.start();
	}

	@After
	public void tearDown() throws Exception {
		// The scheduler is stopped before the broker that delivers its messages.
		ScheduleManager.stop();
		MessageBroker.stop();
		Connection conn = DBConnectionManager.getConnection(true);
		// Only this table is dropped, so the next setUp's DDL starts from an empty
		// SCHEDULED_MESSAGE.
		conn.createStatement().execute("DROP TABLE " + DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE");
		conn.close();
		// The factory and class path are put back, and the properties are cleared again, so they
		// do not carry into other tests.
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
		MapContextFactory.uninstall();
		EJBFactory.reset();
		System.setProperty("java.class.path", classPath);
		PropertiesManager.clear();
	}

	@Test
	public void aScheduledMessageFiresOnceAfterItsTimeAndIsScheduledAgain() throws Exception {
		// A plain SchedulerBean writes the message row straight to the H2 tables.
		SchedulerBean scheduler = new SchedulerBean();
		// hourly at minute 0; brought forward to three seconds from now
		ScheduledMessage message = new ScheduledMessage(new RecurringTimeSchedule(0, -1, -1, -1, 0),
				new ReminderMessage());
		// handle is the row's SCHEDULED_MESSAGE_ID, queried at the end. 7L is the reference
		// checked by existsByRef, and "reminder-7" is the key used to move the time.
		long handle = scheduler.submit(message, 7L, "reminder-7");
		assertTrue(scheduler.existsByRef(7L));
		// Overrides the schedule's own next time with a moment three seconds ahead.
		long due = System.currentTimeMillis() + 3000;
		scheduler.updateScheduledTime("reminder-7", new Date(due));

		ScheduleManager.start();
		// Passing null makes the helper search all live threads for the scheduler thread.
		Thread schedulerThread = waitForSleepingSchedulerThread(null);
		// woken before the message is due: nothing is sent
		schedulerThread.interrupt();
		// The thread counts as done with that early check only once it sleeps again with its
		// interrupt flag cleared.
		waitForSleepingSchedulerThread(schedulerThread);
		// The extra half second leaves time for a send that was wrongly made to reach the receiver
		// through the broker.
		Thread.sleep(500);
		assertEquals(0, FIRED.get());

		// Sleeps until 100 ms past the due time and then interrupts, so this check finds the
		// message due.
		Thread.sleep(Math.max(0, due - System.currentTimeMillis()) + 100);
		schedulerThread.interrupt();
		waitForSleepingSchedulerThread(schedulerThread);
		// Polls for up to 100 × 100 ms, that is 10 s.
		for (int i = 0; i < 100 && FIRED.get() == 0; i++) {
			Thread.sleep(100);
		}
		// Waits half a second more, so a second send would show up as 2.
		Thread.sleep(500);
		assertEquals(1, FIRED.get());

		Connection conn = DBConnectionManager.getConnection(true);
		try {
			ResultSet rs = conn.createStatement().executeQuery("SELECT SCHEDULED_TIME, SERVER FROM "
					+ DBConnectionManager.DBOWNER + ".SCHEDULED_MESSAGE WHERE SCHEDULED_MESSAGE_ID = " + handle);
			assertTrue(rs.next());
			// The row's time is the next one the same schedule gives after due, so the message
			// stays scheduled rather than being deleted.
			assertEquals(message.getSchedule().schedule(due), rs.getLong(1));
			// After firing, the row's SERVER column is null.
			assertEquals(null, rs.getString(2));
		} finally {
			conn.close();
		}
	}

	/** Connections of a data source of the container (set by the test). */
	public static class ManagedConnectionFactory extends DBConnectionFactory {
		/**
		 * Set by the test before this factory is registered, and closed in its finally.
		 */
		static BasicManagedDataSource dataSource;

		public Connection createConnection() throws SQLException {
			return dataSource.getConnection();
		}
	}

	/**
	 * The scheduler's checks, each in a transaction of the container (JTA) whose connections join
	 * it, give their connections back, so that a pool of two still serves after many heartbeats and
	 * a due message is sent.
	 */
	@Test
	public void theSchedulersChecksInTransactionsGiveTheirConnectionsBack() throws Exception {
		// One Geronimo manager is bound as both the user transaction and the transaction manager,
		// replacing setUp's proxies for this test.
		GeronimoTransactionManager tm = new GeronimoTransactionManager();
		MapContextFactory.BOUND.put(UserTransactionManager.USER_TRANSACTION, tm);
		MapContextFactory.BOUND.put(UserTransactionManager.TRANSACTION_MANAGER, tm);
		BasicManagedDataSource dataSource = new BasicManagedDataSource();
		dataSource.setTransactionManager(tm);
		// The same database as H2ConnectionFactory, so the tables from setUp are there.
		dataSource.setUrl("jdbc:h2:mem:scheduling;DB_CLOSE_DELAY=-1");
		dataSource.setUsername("sa");
		// With at most 2 connections and a 500 ms wait, DBCP throws once both are out and none
		// comes back, so checks that kept their connections would fail within a few heartbeats.
		dataSource.setMaxTotal(2);
		dataSource.setMaxWaitMillis(500);
		ManagedConnectionFactory.dataSource = dataSource;
		DBConnectionFactory.registerFactory(ManagedConnectionFactory.class);
		// FIRED is shared across tests, so this test measures against a snapshot.
		int fired = FIRED.get();
		Thread thread = startWithDueMessage(8L, "reminder-8");
		try {
			for (int i = 0; i < 5; i++) {
				// Each round first waits until the thread sleeps with no pending interrupt, so
				// every interrupt forces a separate check: five in all.
				waitForSleepingSchedulerThread(thread).interrupt(); // a heartbeat
			}
			waitForSleepingSchedulerThread(thread);
			// After the checks, none of the pool's connections is still borrowed.
			assertEquals(0, dataSource.getNumActive());
			// Polls for up to 100 × 50 ms, that is 5 s, for the one due message to arrive.
			for (int i = 0; i < 100 && FIRED.get() == fired; i++) {
				Thread.sleep(50);
			}
			assertEquals(fired + 1, FIRED.get());
		} finally {
			// getField finds only public fields; setting shouldStop and then interrupting wakes
			// the thread so that it ends, and join waits up to 5 s for it.
			java.lang.reflect.Field stop = thread.getClass().getField("shouldStop");
			stop.setAccessible(true);
			stop.setBoolean(thread, true);
			thread.interrupt();
			thread.join(5000);
			// The H2 factory is registered again before the pool closes, so tearDown's connection
			// does not come from a closed data source.
			DBConnectionFactory.registerFactory(H2ConnectionFactory.class);
			dataSource.close();
		}
	}

	/** A message whose send fails stays claimed and waits for the next heartbeat; the thread sleeps meanwhile. */
	@Test
	public void theThreadSleepsWhileAFailedMessageWaitsForItsNextHeartbeat() throws Exception {
		// Every send throws RemoteException, and every other method returns null.
		final Object sender = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { com.ibm.itim.messaging.MessageSender.class },
				(proxy, m, args) -> {
					if (m.getName().equals("send"))
						throw new java.rmi.RemoteException("the queue is down");
					return null;
				});
		// The home binding set in setUp is replaced, so create hands out the failing sender.
		MapContextFactory.BOUND.put("wf_ejb.enroleejb.MessageSenderHome", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MessageSenderHome.class }, (proxy, m, args) -> m.getName().equals("create") ? sender : null));
		Thread thread = startWithDueMessage(9L, "reminder-9");
		try {
			waitForSleepingSchedulerThread(thread).interrupt(); // a heartbeat: the message is claimed, its send fails
			// The thread must be back in its timed sleep after the failed send; if it is not, the
			// helper throws AssertionError after about 10 s.
			waitForSleepingSchedulerThread(thread);
		} finally {
			// Stopped the same way as in the pooled test; the thread is interrupted to wake it and
			// joined for up to 5 s.
			thread.getClass().getField("shouldStop").setBoolean(thread, true);
			thread.interrupt();
			thread.join(5000);
		}
	}

	/** Submits a message due now and starts a scheduler thread with a heartbeat of 300 ms. */
	private static Thread startWithDueMessage(long processId, String key) throws Exception {
		// The message is scheduled hourly, and then its time is set to now, so the thread's first
		// check finds it due.
		SchedulerBean scheduler = new SchedulerBean();
		scheduler.submit(new ScheduledMessage(new RecurringTimeSchedule(0, -1, -1, -1, 0), new ReminderMessage()), processId, key);
		scheduler.updateScheduledTime(key, new Date());

		// SchedulerThread's constructor takes a ScheduleManager and an int; null is passed for the
		// first, and 300 for the heartbeat.
		java.lang.reflect.Constructor<?> make = Class.forName(ScheduleManager.class.getName() + "$SchedulerThread")
				.getDeclaredConstructor(ScheduleManager.class, int.class);
		make.setAccessible(true);
		Thread thread = (Thread) make.newInstance(null, 300);
		thread.start();
		return thread;
	}

	/** Waits until the scheduler thread sleeps for its heartbeat (after a check, if given). */
	private static Thread waitForSleepingSchedulerThread(Thread known) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about 10 s in all.
		for (int i = 0; i < 200; i++) {
			Thread found = known;
			if (found == null) {
				// All live threads are scanned by class name, and the last match wins.
				Thread[] threads = Thread.getAllStackTraces().keySet().toArray(new Thread[0]);
				for (int t = 0; t < threads.length; t++) {
					if (threads[t].getClass().getName().endsWith("ScheduleManager$SchedulerThread")) {
						found = threads[t];
					}
				}
			}
			// TIMED_WAITING with the interrupt flag clear means the thread has taken the last
			// interrupt and gone back to sleep, not that it is still about to wake.
			if (found != null && found.getState() == Thread.State.TIMED_WAITING && !found.isInterrupted()) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the scheduler thread does not sleep");
	}

	private static void write(File file, String text) throws Exception {
		// FileWriter uses the platform charset; the texts written here are ASCII.
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}
}
