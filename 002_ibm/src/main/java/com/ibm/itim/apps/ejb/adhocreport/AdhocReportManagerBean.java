package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportGenerator;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.ReportColumn;
import com.ibm.itim.adhocreport.ReportNotFoundException;
import com.ibm.itim.adhocreport.ReportWrapper;
import com.ibm.itim.adhocreport.ReportXML;
import com.ibm.itim.adhocreport.util.Helper;
import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.ejb.StatelessSessionBeanBase;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.util.DBConnectionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

/**
 * The custom reports: their templates kept in the REPORT table, and the reports made from them:
 * the template's columns (TABLE.COLUMN) read from its tables, under its filter, whose conditions
 * on a value the user gives (entity.attribute op '_USERINPUT_') take the user's values (a value
 * left open, UserInputUtil.ANY, matches everything). Sorting follows the columns' sort order.
 */
public class AdhocReportManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String NO_TEMPLATE = "com.ibm.itim.adhocreport.NO_TEMPLATE";
	private static final Pattern USER_INPUT = Pattern.compile(
			"([A-Za-z_]\\w*)\\.([A-Za-z_]\\w*)\\s*(<=|>=|<>|!=|=|<|>|(?i:like))\\s*'_USERINPUT_'");
	private static final int DEFAULT_BATCH = 1000;

	private static void verify(AuthenticationObject token) throws ApplicationException {
		try {
			new PlatformSigner().verify(token);
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	// ---- templates

	public void saveReportTemplate(AuthenticationObject auth_token, AdhocReportTemplate template, HashMap additionalParam)
			throws AdhocReportException, SQLException, IOException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			if (template.getId() <= 0) {
				ps = conn.prepareStatement("SELECT COALESCE(MAX(ID), 0) + 1 FROM REPORT");
				rs = ps.executeQuery();
				rs.next();
				template.setId(rs.getInt(1));
				DBConnectionManager.safeClose(ps);
			}
			ps = conn.prepareStatement("INSERT INTO REPORT (ID, TITLE, TYPE, XML, AUTHOR, STYLESHEET_NAME, CATEGORY,"
					+ " SUBTYPE, EDITABLE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, template.getId());
			setTemplate(ps, 2, template);
			ps.executeUpdate();
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	public void updateReportTemplate(AuthenticationObject auth_token, AdhocReportTemplate template, HashMap additionalParam)
			throws AdhocReportException, SQLException, IOException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("UPDATE REPORT SET TITLE = ?, TYPE = ?, XML = ?, AUTHOR = ?, STYLESHEET_NAME = ?,"
					+ " CATEGORY = ?, SUBTYPE = ?, EDITABLE = ? WHERE ID = ?");
			setTemplate(ps, 1, template);
			ps.setInt(9, template.getId());
			if (ps.executeUpdate() == 0)
				throw new AdhocReportException(NO_TEMPLATE);
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	private static void setTemplate(PreparedStatement ps, int at, AdhocReportTemplate t) throws SQLException, AdhocReportException {
		ps.setString(at, t.getTitle());
		ps.setString(at + 1, t.getType());
		// the definition names its author as the template does
		if (t.getReportXML().getAuthor() == null || t.getReportXML().getAuthor().length() == 0)
			t.getReportXML().setAuthor(t.getAuthor());
		try {
			ps.setString(at + 2, t.getXML());
		} catch (Exception e) {
			throw new AdhocReportException(NO_TEMPLATE, e);
		}
		ps.setString(at + 3, t.getAuthor());
		ps.setString(at + 4, t.getStylesheetName());
		ps.setString(at + 5, t.getCategory());
		ps.setString(at + 6, t.getSubtype());
		ps.setString(at + 7, "N".equals(t.getEditable()) ? "N" : "Y");
	}

	public void deleteReportTemplate(AuthenticationObject auth_token, int reportId)
			throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		try {
			String[] tables = { "REPORT WHERE ID", "CRYSTAL_REPORT WHERE ID", "REPORT_COLUMN WHERE REPORT_ID" };
			for (int i = 0; i < tables.length; i++) {
				ps = conn.prepareStatement("DELETE FROM " + tables[i] + " = ?");
				ps.setInt(1, reportId);
				ps.executeUpdate();
				DBConnectionManager.safeClose(ps);
			}
			ps = null;
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	public AdhocReportTemplate getReportTemplate(AuthenticationObject auth_token, int reportId)
			throws AdhocReportException, SQLException, NamingException, IOException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT ID, TITLE, TYPE, XML, AUTHOR, STYLESHEET_NAME, CATEGORY, SUBTYPE, EDITABLE"
					+ " FROM REPORT WHERE ID = ?");
			ps.setInt(1, reportId);
			rs = ps.executeQuery();
			// none: a report the server makes without a template (the console's reconciliation report)
			if (!rs.next())
				return null;
			return new AdhocReportTemplate(rs.getInt(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
					rs.getString(6), rs.getString(7), rs.getString(8), !"N".equals(rs.getString(9)));
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	public ReportXML getReportXML(AuthenticationObject auth_token, int reportId)
			throws AdhocReportException, SQLException, NamingException, IOException, ApplicationException {
		AdhocReportTemplate template = getReportTemplate(auth_token, reportId);
		if (template == null)
			throw new AdhocReportException(NO_TEMPLATE);
		return template.getReportXML();
	}

	public Collection getReportList(AuthenticationObject auth_token) throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		try {
			return Helper.getReportList(conn);
		} finally {
			DBConnectionManager.safeClose(conn);
		}
	}

	public ReportWrapper getReportInfo(AuthenticationObject authToken, int repId)
			throws SQLException, NamingException, ApplicationException {
		verify(authToken);
		for (Iterator i = getReportList(authToken).iterator(); i.hasNext();) {
			ReportWrapper r = (ReportWrapper) i.next();
			if (r.getId() == repId)
				return r;
		}
		return null;
	}

	/** The stored definition of the report, as UTF-8 bytes. */
	public byte[] getReportBytes(AuthenticationObject auth_token, int reportId) throws ReportNotFoundException, ApplicationException {
		verify(auth_token);
		try {
			return getReportTemplate(auth_token, reportId).getXML().getBytes("UTF-8");
		} catch (ApplicationException e) {
			throw e;
		} catch (Exception e) {
			throw new ReportNotFoundException(String.valueOf(reportId));
		}
	}

	// ---- reports

	/** The whole report, as XML: its title, the user's inputs, the column headers and the rows. */
	public String generateReport(AuthenticationObject auth_token, int reportId, AdhocReportTemplate template, Locale locale,
			boolean adminReport, Vector columns, Vector filters, Vector sort_columnNames_toDisplay, Double ID)
			throws AdhocReportException, SQLException, NamingException, ApplicationException {
		verify(auth_token);
		if (template == null)
			throw new AdhocReportException(NO_TEMPLATE);
		StringBuffer xml = new StringBuffer("<report id=\"").append(reportId).append("\" title=\"")
				.append(escape(template.getTitle())).append("\"><summary>");
		if (sort_columnNames_toDisplay != null)
			for (Iterator i = sort_columnNames_toDisplay.iterator(); i.hasNext();) {
				String[] row = (String[]) i.next();
				xml.append("<input label=\"").append(escape(row[0])).append("\" value=\"")
						.append(escape(row.length > 1 ? row[1] : "")).append("\"/>");
			}
		xml.append("</summary><header>");
		List reportColumns = template.getReportXML().getQuery().getColumns();
		for (Iterator i = reportColumns.iterator(); i.hasNext();)
			xml.append("<column>").append(escape(((ReportColumn) i.next()).getName())).append("</column>");
		xml.append("</header>");
		List rows = rows(template, filters, 0, Integer.MAX_VALUE);
		for (Iterator r = rows.iterator(); r.hasNext();) {
			xml.append("<row>");
			Object[] values = (Object[]) r.next();
			for (int c = 0; c < values.length; c++)
				xml.append("<value>").append(escape(values[c] == null ? "" : values[c].toString())).append("</value>");
			xml.append("</row>");
		}
		return xml.append("</report>").toString();
	}

	/**
	 * The next batch of the report's rows as CSV (adhoc.properties reportBatchSize rows, default
	 * 1000); the state says where to go on and when the report is done.
	 */
	public CSVReportState generateCSVReport(AuthenticationObject auth_token, CSVReportState state, int reportId,
			AdhocReportTemplate template, Locale locale, Vector columns, Vector filters, Vector summary, Double ID)
			throws AdhocReportException, SQLException, NamingException, ApplicationException {
		verify(auth_token);
		if (template == null)
			throw new AdhocReportException(NO_TEMPLATE);
		if (state.m_batchSize < 0)
			state.m_batchSize = batchSize();
		List rows = rows(template, filters, state.m_recordsReturned, state.m_batchSize);
		StringBuffer csv = new StringBuffer(state.getReportData());
		for (Iterator r = rows.iterator(); r.hasNext();) {
			Object[] values = (Object[]) r.next();
			for (int c = 0; c < values.length; c++) {
				if (c > 0)
					csv.append(',');
				csv.append(AdhocReportGenerator.quote(values[c] == null ? "" : values[c].toString()));
			}
			csv.append('\n');
		}
		state.setReportData(csv.toString());
		state.m_recordsReturned += rows.size();
		state.m_isReportBeginning = false;
		state.m_reportGenerationFinished = rows.size() < state.m_batchSize;
		return state;
	}

	private static int batchSize() {
		try {
			String text = PropertiesManager.gInstance().getProperties("adhoc.properties").getProperty("reportBatchSize");
			int n = Integer.parseInt(text.trim());
			return n > 0 ? n : DEFAULT_BATCH;
		} catch (Exception e) {
			return DEFAULT_BATCH;
		}
	}

	/** The rows (Object[] of the columns' values) from the first one on, at most count of them. */
	private static List rows(AdhocReportTemplate template, Vector userInputValues, int first, int count)
			throws SQLException, NamingException, AdhocReportException {
		List columns = template.getReportXML().getQuery().getColumns();
		List tables = template.getReportXML().getQuery().getTables();
		if (columns.isEmpty() || tables.isEmpty())
			throw new AdhocReportException(NO_TEMPLATE);
		StringBuffer sql = new StringBuffer("SELECT ");
		List sorted = new ArrayList();
		for (Iterator i = columns.iterator(); i.hasNext();) {
			ReportColumn c = (ReportColumn) i.next();
			sql.append(identifier(c.getSource()));
			if (i.hasNext())
				sql.append(", ");
			if (c.getSortOrder() > 0)
				sorted.add(c);
		}
		sql.append(" FROM ");
		for (Iterator i = tables.iterator(); i.hasNext();) {
			sql.append(identifier(String.valueOf(i.next())));
			if (i.hasNext())
				sql.append(", ");
		}
		List values = new ArrayList();
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			String filter = filter(conn, template.getReportXML().getQuery().getFilter(), userInputValues, values);
			if (filter.trim().length() > 0)
				sql.append(" WHERE ").append(filter);
			sorted.sort((a, b) -> ((ReportColumn) a).getSortOrder() - ((ReportColumn) b).getSortOrder());
			for (int i = 0; i < sorted.size(); i++) {
				ReportColumn c = (ReportColumn) sorted.get(i);
				sql.append(i == 0 ? " ORDER BY " : ", ").append(identifier(c.getSource()))
						.append("desc".equalsIgnoreCase(c.getSortType()) || "descending".equalsIgnoreCase(c.getSortType()) ? " DESC" : "");
			}
			ps = conn.prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			rs = ps.executeQuery();
			List rows = new ArrayList();
			int at = 0;
			while (rs.next() && rows.size() < count) {
				if (at++ < first)
					continue;
				Object[] row = new Object[columns.size()];
				for (int c = 0; c < row.length; c++)
					row[c] = rs.getObject(c + 1);
				rows.add(row);
			}
			return rows;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	/**
	 * The filter with each condition on a user input made a parameter of the user's value (its
	 * entity.attribute resolved to the report column), or true when the value is left open.
	 */
	private static String filter(Connection conn, String filter, Vector userInputValues, List values) throws SQLException {
		if (filter == null)
			return "";
		Matcher m = USER_INPUT.matcher(filter);
		StringBuffer sb = new StringBuffer();
		int n = 0;
		while (m.find()) {
			Object value = userInputValues != null && n < userInputValues.size() ? ((Object[]) userInputValues.get(n))[3] : null;
			n++;
			String replacement;
			if (value == null || UserInputUtil.ANY.equals(value)) {
				replacement = "1 = 1";
			} else {
				replacement = column(conn, m.group(1), m.group(2)) + " " + m.group(3) + " ?";
				values.add(value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** The TABLE.COLUMN the entity's attribute is kept in, else entity.attribute as it is. */
	private static String column(Connection conn, String entity, String attribute) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT TABLE_NAME, COLUMN_NAME FROM ENTITY_COLUMN"
				+ " WHERE LOWER(ENTITY_NAME) = LOWER(?) AND LOWER(ATTRIBUTE_NAME) = LOWER(?)");
		ResultSet rs = null;
		try {
			ps.setString(1, entity);
			ps.setString(2, attribute);
			rs = ps.executeQuery();
			return rs.next() ? identifier(rs.getString(1) + "." + rs.getString(2)) : entity + "." + attribute;
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(ps);
		}
	}

	/** A table or TABLE.COLUMN name, checked to hold nothing but names. */
	private static String identifier(String name) throws SQLException {
		if (name == null || !name.matches("[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)*"))
			throw new SQLException("not a report table or column: " + name);
		return name;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- stylesheets

	/**
	 * The folder of the report stylesheets: adhoc.properties stylesheetDirectory, default
	 * "stylesheets" in the working folder; a locale's own ones are in its subfolder (e.g. "fr").
	 */
	private static File stylesheetDirectory() {
		String dir = null;
		try {
			dir = PropertiesManager.gInstance().getProperties("adhoc.properties").getProperty("stylesheetDirectory");
		} catch (Exception e) {
			// not mapped: the default
		}
		return new File(dir == null || dir.trim().length() == 0 ? "stylesheets" : dir.trim());
	}

	/** The names of the report stylesheets (*.xsl) for the locale: its own, then the common ones. */
	public Collection getStylesheetList(AuthenticationObject auth_token, Locale currLocale)
			throws IOException, NamingException, ApplicationException {
		verify(auth_token);
		TreeSet names = new TreeSet();
		File dir = stylesheetDirectory();
		File[] dirs = { new File(dir, currLocale == null ? "" : currLocale.getLanguage()), dir };
		for (int d = 0; d < dirs.length; d++) {
			File[] files = dirs[d].listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				if (files[i].isFile() && files[i].getName().endsWith(".xsl"))
					names.add(files[i].getName());
		}
		return new ArrayList(names);
	}

	/** The stylesheet of the name for the locale (its own first). */
	public File getStylesheet(AuthenticationObject auth_token, String requestedStylesheetName, Locale currLocale)
			throws IOException, FileNotFoundException, NamingException, ApplicationException {
		verify(auth_token);
		String name = new File(requestedStylesheetName).getName();
		File dir = stylesheetDirectory();
		File own = new File(new File(dir, currLocale == null ? "" : currLocale.getLanguage()), name);
		if (own.isFile())
			return own;
		File common = new File(dir, name);
		if (!common.isFile())
			throw new FileNotFoundException(name);
		return common;
	}

	// ---- Crystal report templates

	public int saveCrystalReportTemplate(AuthenticationObject auth_token, String name, String description,
			byte[] crystalReportData, HashMap columns, HashMap additionalParams)
			throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(false);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT COALESCE(MAX(ID), 0) + 1 FROM REPORT");
			rs = ps.executeQuery();
			rs.next();
			int id = rs.getInt(1);
			DBConnectionManager.safeClose(ps);
			ps = conn.prepareStatement("INSERT INTO REPORT (ID, TITLE, TYPE, AUTHOR, EDITABLE) VALUES (?, ?, 'Crystal', ?, 'Y')");
			ps.setInt(1, id);
			ps.setString(2, name);
			ps.setString(3, auth_token.getUserId());
			ps.executeUpdate();
			DBConnectionManager.safeClose(ps);
			ps = null;
			writeCrystal(conn, id, description, crystalReportData, columns, additionalParams, false);
			conn.commit();
			return id;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	public void updateCrystalReportTemplate(AuthenticationObject auth_token, int repId, String name, String description,
			byte[] crystalReportData, HashMap columns, HashMap additionalParams)
			throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(false);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement("UPDATE REPORT SET TITLE = ? WHERE ID = ?");
			ps.setString(1, name);
			ps.setInt(2, repId);
			ps.executeUpdate();
			writeCrystal(conn, repId, description, crystalReportData, columns, additionalParams, true);
			conn.commit();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	/** The report's data and columns (column name to its description in additionalParams). */
	private static void writeCrystal(Connection conn, int id, String description, byte[] data, HashMap columns,
			HashMap descriptions, boolean replace) throws SQLException {
		String[] sql = replace ? new String[] { "DELETE FROM CRYSTAL_REPORT WHERE ID = ?", "DELETE FROM REPORT_COLUMN WHERE REPORT_ID = ?" }
				: new String[0];
		for (int i = 0; i < sql.length; i++) {
			PreparedStatement ps = conn.prepareStatement(sql[i]);
			try {
				ps.setInt(1, id);
				ps.executeUpdate();
			} finally {
				DBConnectionManager.safeClose(ps);
			}
		}
		PreparedStatement ps = conn.prepareStatement("INSERT INTO CRYSTAL_REPORT (ID, DESCRIPTION, DATA) VALUES (?, ?, ?)");
		try {
			ps.setInt(1, id);
			ps.setString(2, description);
			ps.setBytes(3, data);
			ps.executeUpdate();
		} finally {
			DBConnectionManager.safeClose(ps);
		}
		if (columns == null)
			return;
		ps = conn.prepareStatement("INSERT INTO REPORT_COLUMN (REPORT_ID, COLUMN_NAME, DESCRIPTION) VALUES (?, ?, ?)");
		try {
			for (Iterator i = columns.keySet().iterator(); i.hasNext();) {
				Object column = i.next();
				Object text = descriptions != null && descriptions.get(column) != null ? descriptions.get(column) : columns.get(column);
				ps.setInt(1, id);
				ps.setString(2, String.valueOf(column));
				ps.setString(3, text == null ? null : String.valueOf(text));
				ps.executeUpdate();
			}
		} finally {
			DBConnectionManager.safeClose(ps);
		}
	}

	/** The columns of a Crystal report: column name to its description. */
	public HashMap getReportColumns(AuthenticationObject auth_token, int repId)
			throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		HashMap columns = new HashMap();
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT COLUMN_NAME, DESCRIPTION FROM REPORT_COLUMN WHERE REPORT_ID = ?");
			ps.setInt(1, repId);
			rs = ps.executeQuery();
			while (rs.next())
				columns.put(rs.getString(1), rs.getString(2));
			return columns;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}
}
