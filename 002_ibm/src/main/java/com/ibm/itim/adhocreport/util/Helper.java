package com.ibm.itim.adhocreport.util;

import com.ibm.itim.adhocreport.ReportWrapper;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.naming.NamingException;

/** Helpers of the reports and of their data synchronization. */
public class Helper {
	/** adhoc.properties: "false" turns the access control of report data (and its change-log copy) off. */
	public static final String ENFORCE_ACIS = "enforceACIs";

	private Helper() {
	}

	/** Whether report data is kept under access control, copied from the directory (default true). */
	public static boolean enforceACIs() {
		try {
			Properties adhoc = PropertiesManager.gInstance().getProperties("adhoc.properties");
			String value = adhoc == null ? null : adhoc.getProperty(ENFORCE_ACIS);
			// Only "false", in any case and with blanks around it, turns it off; a missing file,
			// key or read error keeps it on.
			return value == null || !value.trim().equalsIgnoreCase("false");
		} catch (Exception e) {
			return true;
		}
	}

	/** The text with every occurrence of the pattern replaced by the replacement. */
	public static String replaceString(String text, String pattern, String replacement) {
		// An empty pattern would match at the same index forever, so the text comes back
		// unchanged.
		if (text == null || pattern == null || pattern.length() == 0)
			return text;
		StringBuffer result = new StringBuffer(text.length());
		int from = 0;
		int at;
		while ((at = text.indexOf(pattern, from)) >= 0) {
			result.append(text, from, at).append(replacement);
			// The scan resumes after the match, so matches don't overlap: "aaa" with "aa" replaced
			// by "b" gives "ba".
			from = at + pattern.length();
		}
		return result.append(text.substring(from)).toString();
	}

	/** The date the given number of days before now: accounts not used since are dormant. */
	public static Object getDormantPeriodDate(int days) {
		return getDormantPeriodDate(new Date(), days);
	}

	/** The date the given number of days before the given one (now when none). */
	public static Object getDormantPeriodDate(Date from, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(from == null ? new Date() : from);
		// Calendar days across months: 10 March minus 30 days is 8 February in a non-leap year;
		// negative days go forward.
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal.getTime();
	}

	/** The instant whose GMT wall-clock time is the given date's local wall-clock time. */
	public static Date convertClientDateToGMT(Date clientDate) {
		// At UTC+2, local 10:00 is 08:00 UTC; adding the 2 h offset gives 10:00 UTC.
		return new Date(clientDate.getTime() + TimeZone.getDefault().getOffset(clientDate.getTime()));
	}

	/** The stored reports (ReportWrapper), by title. */
	public static Collection getReportList(Connection conn) throws SQLException {
		Collection reports = new ArrayList();
		// The connection stays open; the caller owns it.
		Statement stat = conn.createStatement();
		ResultSet rs = null;
		try {
			rs = stat.executeQuery("SELECT ID, TITLE FROM REPORT ORDER BY TITLE");
			while (rs.next())
				reports.add(new ReportWrapper(rs.getInt(1), rs.getString(2)));
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(stat);
		}
		return reports;
	}

	/**
	 * The Java class name of the values of a report column, given as TABLE.COLUMN (e.g.
	 * "java.sql.Timestamp", "java.lang.String"); the names are checked to be plain identifiers.
	 */
	public static String getResultSetMetaData(String dataSource) throws SQLException, NamingException {
		int dot = dataSource == null ? -1 : dataSource.lastIndexOf('.');
		// The names are put into the SQL text, so they must be identifiers. "ACCOUNT.ERUID" reads
		// column ERUID of table ACCOUNT; in "S.T.C" the table is "S.T".
		if (dot <= 0 || !dataSource.matches("[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)+"))
			throw new SQLException("no report column: " + dataSource);
		Connection conn = DBConnectionManager.getConnection();
		Statement stat = null;
		ResultSet rs = null;
		try {
			stat = conn.createStatement();
			// WHERE 1 = 0 returns no rows, but the result still carries the column's metadata.
			rs = stat.executeQuery("SELECT " + dataSource.substring(dot + 1) + " FROM " + dataSource.substring(0, dot)
					+ " WHERE 1 = 0");
			return rs.getMetaData().getColumnClassName(1);
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(stat);
			conn.close();
		}
	}
}
