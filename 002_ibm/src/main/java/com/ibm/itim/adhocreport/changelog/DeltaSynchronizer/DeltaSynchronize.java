package com.ibm.itim.adhocreport.changelog.DeltaSynchronizer;

import com.ibm.itim.adhocreport.util.crystal.DatabaseUtility;
import com.ibm.itim.apps.ejb.adhocreport.SynchronizationHelper;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.dataservices.ldap.LdapConnectionPoolManager;
import com.ibm.itim.dataservices.ldap.LdapUtil;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.dataservices.model.system.SystemUserSearch;
import com.ibm.itim.exception.ITIMException;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.I18NMessage;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * The change-log synchronization of the report tables: every interval it reads the directory's
 * change log (cn=changelog) from the change number after the last one applied, has the
 * ChangeAnalyzer collect the changed entities below the tenant, and the DataSynchronizer apply
 * them to the report tables. The next change number to read is kept in the report database
 * (DELTA_SYNC_STATE, see db/adhocreport.sql); on the first run it starts after the last change
 * the directory holds. Settings in adhoc.properties: changelogBatchSize (default 500).
 */
public class DeltaSynchronize extends Thread {
	private static final String CLASS_NAME = DeltaSynchronize.class.getName();
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(DeltaSynchronize.class);
	private static final int DEFAULT_BATCH_SIZE = 500;

	private final Locale locale;
	private final ChangeAnalyzer analyzer = new ChangeAnalyzer();
	/**
	 * Only synchronizer id 0 exists. The analyzer gets the whole array, but the batch is prepared,
	 * applied and completed only through synchronizers[0].
	 */
	private final ChangeSynchronizer[] synchronizers = { new DataSynchronizer((byte) 0) };
	private String changelogBaseDN = "cn=changelog";
	private long intervalMillis;
	/**
	 * Both flags are volatile because other threads read them outside the monitor.
	 */
	private volatile boolean started;
	private volatile boolean exiting;
	private final List messages = new ArrayList();

	/** @param context not used (the synchronization runs outside the server) */
	public DeltaSynchronize(Object context, Locale locale) {
		super("DeltaSynchronize");
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	/** Whether the user is a system user of the default tenant with that password. */
	public static boolean authenticateUser(String user, String password) throws ITIMException {
		DistinguishedName tenantDN = SynchronizationHelper.getTenantDN();
		SystemUserEntity entity;
		try {
			entity = new SystemUserSearch().searchByUserID(tenantDN, user);
		} catch (ObjectNotFoundException e) {
			return false;
		}
		AttributeValue stored = entity.getDirectoryObject().getAttribute("erpassword");
		return stored != null && stored.getValue() != null
				&& password.equals(LdapUtil.decryptPasswordAttribute(stored.getValue()));
	}

	/** Starts the synchronization every intervalSeconds on its own thread, stopped by exit() or the JVM's end. */
	public void start(String user, String password, String changelogBaseDN, long intervalSeconds) {
		this.changelogBaseDN = changelogBaseDN;
		// For example, 300 seconds gives 300000 ms. With 0 the next run starts at once, because
		// the wait loop in run() never waits.
		this.intervalMillis = intervalSeconds * 1000L;
		// Set before the thread starts, so getNextSynchScheduleMsg blocks instead of returning
		// null before the first run.
		started = true;
		Runtime.getRuntime().addShutdownHook(new ShutDownHook(this));
		start();
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks the thread to stop after the batch it is applying. */
	public synchronized void exit() {
		exiting = true;
		notifyAll();
	}

	/** Waits for the next message about the schedule; null once the synchronization has stopped. */
	public synchronized String getNextSynchScheduleMsg() {
		// Loops around wait() so a wakeup with nothing queued waits again. Null comes only once
		// the queue is empty and the thread has stopped.
		while (messages.isEmpty() && started) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		// Messages queued before the stop are still handed out, in order.
		return messages.isEmpty() ? null : (String) messages.remove(0);
	}

	private synchronized void post(String message) {
		messages.add(message);
		notifyAll();
	}

	public void run() {
		final String thisMethod = "run";
		try {
			while (!exiting) {
				try {
					synchronizeOnce();
				} catch (Exception e) {
					traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e, e.getMessage());
					post(e.toString());
				}
				Date next = new Date(System.currentTimeMillis() + intervalMillis);
				post(new I18NMessage(locale, I18NMessage.ADHOC_BUNDLE).getMessage("nextChangeLogSynchronization") + " "
						+ DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(next));
				synchronized (this) {
					// Waits until the set time in a loop, so the notifyAll from post() or a stray
					// wakeup does not shorten the interval. exit() ends the wait at once. Math.max
					// keeps the timeout at 1 ms or more, because wait(0) would wait with no limit.
					long until = next.getTime();
					while (!exiting && System.currentTimeMillis() < until)
						wait(Math.max(1, until - System.currentTimeMillis()));
				}
			}
		} catch (InterruptedException e) {
			// stopped
		} finally {
			synchronized (this) {
				// Cleared under the monitor with notifyAll, so readers blocked in
				// getNextSynchScheduleMsg wake and get null.
				started = false;
				notifyAll();
			}
		}
	}

	/**
	 * Applies the changes logged since the last run to the report tables, in batches.
	 *
	 * @return the number of change-log entries read
	 */
	public int synchronizeOnce() throws Exception {
		final String thisMethod = "synchronizeOnce";
		int total = 0;
		String baseDN = SynchronizationHelper.getTenantDN().toString();
		int batchSize = getBatchSize();
		ChangeSynchronizer sync = synchronizers[0];
		// Called before the try, so synchronizationComplete does not run when preparing fails.
		sync.prepareForSynchronization();
		try {
			int[] bounds = getChangeNumberBounds();
			Integer stored = readNextChangeNumber();
			// On the first run it starts after the directory's last change, so the existing
			// history is not replayed. For example, a lastChangeNumber of 1200 gives next 1201,
			// and the loop does not run.
			int next = stored != null ? stored.intValue() : bounds[1] + 1;
			if (stored == null)
				writeNextChangeNumber(next);
			while (next <= bounds[1] && !exiting) {
				// The bounds are inclusive. For example, next 1201, batch size 500 and last 2000
				// give 1201..1700. Math.min keeps the final batch within the last change number.
				int last = Math.min(bounds[1], next + batchSize - 1);
				EntityUpdates updates = new EntityUpdates();
				int count;
				try {
					count = analyzer.analyzeChangeLogs(readChangeLog(next, last), synchronizers, updates, next, baseDN);
				} catch (MissingChangeLogException e) {
					// the log no longer holds the entries after the last run: go on from the oldest it has
					traceLogger.text(Level.DEBUG_MIN, CLASS_NAME, thisMethod, e.getMessage() + "; going on from "
							+ bounds[0]);
					// Skips to the oldest entry the log holds, or at least one past next so the
					// loop always moves on. For example, next 100 with first 500 gives 500; next
					// 600 with first 500 gives 601. The batch is not applied.
					next = Math.max(bounds[0], next + 1);
					writeNextChangeNumber(next);
					continue;
				}
				// The changes are applied before the change number is stored. If applying throws,
				// the stored number stays put, and the same batch is read again on the next run.
				sync.synchronizeChanges(updates);
				total += count;
				// Advances by the count the analyzer reports rather than to last + 1, so an entry
				// not consumed is read again in the next batch.
				next += count;
				writeNextChangeNumber(next);
				// With no entry consumed, next would not move and the loop would never end.
				if (count == 0)
					break;
			}
		} finally {
			sync.synchronizationComplete();
		}
		traceLogger.text(Level.DEBUG_MAX, CLASS_NAME, thisMethod, "Read " + total + " change log entries.");
		return total;
	}

	/**
	 * Only a value that parses to a positive int is used. A missing file or key, a non-number,
	 * zero or a negative value all give 500.
	 */
	private static int getBatchSize() {
		try {
			Properties adhoc = PropertiesManager.gInstance().getProperties("adhoc.properties");
			String value = adhoc == null ? null : adhoc.getProperty("changelogBatchSize");
			if (value != null && Integer.parseInt(value.trim()) > 0)
				return Integer.parseInt(value.trim());
		} catch (Exception e) {
			// default
		}
		return DEFAULT_BATCH_SIZE;
	}

	/** The first and last change numbers the directory's root entry announces. */
	private static int[] getChangeNumberBounds() throws NamingException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = pool.getConnection();
		try {
			Attributes dse = ctx.getAttributes("", new String[] { "firstChangeNumber", "lastChangeNumber" });
			// A missing attribute reads as 0. With both bounds 0, the first run stores 1 and
			// applies nothing.
			return new int[] { number(dse.get("firstChangeNumber")), number(dse.get("lastChangeNumber")) };
		} finally {
			pool.returnConnection(ctx);
		}
	}

	private static int number(Attribute attr) throws NamingException {
		// A value that is not a number throws NumberFormatException.
		return attr == null || attr.get() == null ? 0 : Integer.parseInt(attr.get().toString().trim());
	}

	/** The change-log entries from first to last, in change-number order. */
	private NamingEnumeration readChangeLog(int first, int last) throws NamingException {
		LdapConnectionPoolManager pool = LdapConnectionPoolManager.getInstance();
		LdapContext ctx = pool.getConnection();
		List entries = new ArrayList();
		try {
			SearchControls controls = new SearchControls();
			// One-level scope: only the direct children of the change-log base are read.
			controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			controls.setReturningAttributes(new String[] { "changenumber", "changetype", "targetdn", "changes" });
			NamingEnumeration results = ctx.search(changelogBaseDN,
					"(&(changenumber>=" + first + ")(changenumber<=" + last + "))", controls);
			try {
				while (results.hasMore())
					entries.add(results.next());
			} finally {
				results.close();
			}
		} finally {
			pool.returnConnection(ctx);
		}
		// Sorted here because the search results come in no set order and the analyzer expects
		// change-number order. An entry whose number cannot be read sorts as 0, first.
		Collections.sort(entries, new Comparator() {
			public int compare(Object a, Object b) {
				return changeNumber((SearchResult) a) - changeNumber((SearchResult) b);
			}
		});
		// Every result is read and the connection returned before analysis, so no pooled
		// connection is held while the changes are analyzed.
		return new ListEnumeration(entries);
	}

	private static int changeNumber(SearchResult entry) {
		try {
			return number(entry.getAttributes().get("changenumber"));
		} catch (NamingException e) {
			return 0;
		}
	}

	private static Integer readNextChangeNumber() throws SQLException {
		Connection con = DatabaseUtility.createJdbcConnection();
		PreparedStatement stat = null;
		ResultSet rs = null;
		try {
			stat = con.prepareStatement("SELECT NEXT_CHANGE_NUMBER FROM DELTA_SYNC_STATE");
			rs = stat.executeQuery();
			// Only the first row is read. null (no row yet) means a first run.
			return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(stat);
			DatabaseUtility.closeJdbcConnection(con);
		}
	}

	private static void writeNextChangeNumber(int next) throws SQLException {
		Connection con = DatabaseUtility.createJdbcConnection();
		PreparedStatement stat = null;
		try {
			// Sets every row of the table. When no row exists yet, one is inserted.
			stat = con.prepareStatement("UPDATE DELTA_SYNC_STATE SET NEXT_CHANGE_NUMBER = ?");
			stat.setInt(1, next);
			if (stat.executeUpdate() == 0) {
				DBConnectionManager.safeClose(stat);
				stat = con.prepareStatement("INSERT INTO DELTA_SYNC_STATE (NEXT_CHANGE_NUMBER) VALUES (?)");
				stat.setInt(1, next);
				stat.executeUpdate();
			}
		} finally {
			DBConnectionManager.safeClose(stat);
			DatabaseUtility.closeJdbcConnection(con);
		}
	}

	/** Hands a list of search results to the analyzer. */
	private static class ListEnumeration implements NamingEnumeration {
		private final Iterator itr;

		ListEnumeration(List list) {
			itr = list.iterator();
		}

		public boolean hasMore() {
			return itr.hasNext();
		}

		public Object next() throws NoSuchElementException {
			return itr.next();
		}

		public boolean hasMoreElements() {
			return itr.hasNext();
		}

		public Object nextElement() {
			return itr.next();
		}

		public void close() {
		}
	}
}
