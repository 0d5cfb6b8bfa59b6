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
import com.ibm.itim.authorization.AccessAuthority;
import com.ibm.itim.apps.util.DirectoryObjectEntityFactory;
import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.dataservices.model.AccessRight;
import com.ibm.itim.dataservices.model.AccessRightFactory;
import com.ibm.itim.dataservices.model.DirectoryObjectEntity;
import com.ibm.itim.dataservices.model.DirectoryObjectSearch;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.dataservices.model.ModelCommunicationException;
import com.ibm.itim.dataservices.model.ModelIntegrityException;
import com.ibm.itim.dataservices.model.ObjectNotFoundException;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.PartialResultsException;
import com.ibm.itim.dataservices.model.Permission;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.model.SearchParameters;
import com.ibm.itim.dataservices.model.SearchResults;
import com.ibm.itim.dataservices.model.system.SystemUserEntity;
import com.ibm.itim.workflow.util.DateStringConverter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.NamingException;

/**
 * The custom reports: their templates kept in the REPORT table, and the reports made from them:
 * the template's columns (TABLE.COLUMN) read from its tables, under its filter, whose conditions
 * on a value the user gives (entity.attribute op '_USERINPUT_') take the user's values (a value
 * left open, UserInputUtil.ANY, or empty matches everything). Sorting follows the columns' sort
 * order. Reports 14, 20 and 21 are made without a template, and each report is cut down to what
 * its user may search and read as adhoc.properties enforceACIs says.
 */
public class AdhocReportManagerBean extends StatelessSessionBeanBase {
	private static final long serialVersionUID = 1L;

	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	static final String NO_TEMPLATE = "com.ibm.itim.adhocreport.NO_TEMPLATE";
	/**
	 * Group 1 is the entity, group 2 the attribute, group 3 the operator. Two-character operators
	 * come first in the alternation so "<=" is not taken as "<". E.g. "Person.cn like
	 * '_USERINPUT_'" gives Person, cn, like.
	 */
	private static final Pattern USER_INPUT = Pattern.compile(
			"([A-Za-z_]\\w*)\\.([A-Za-z_]\\w*)\\s*(<=|>=|<>|!=|=|<|>|(?i:like))\\s*'_USERINPUT_'");
	/**
	 * Used when reportBatchSize is missing, not a number, or not positive.
	 */
	private static final int DEFAULT_BATCH = 1000;
	private static final String SEARCH = "search";
	/**
	 * The operation passed when asking whether an attribute may be read.
	 */
	private static final String READ = "r";

	/**
	 * Any failure of the signature check, whatever its type, becomes an AuthorizationException,
	 * with the cause kept.
	 */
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
			// A template without an id takes the highest stored id plus one, or 1 when REPORT is
			// empty.
			if (template.getId() <= 0) {
				ps = conn.prepareStatement("SELECT COALESCE(MAX(ID), 0) + 1 FROM REPORT");
				rs = ps.executeQuery();
				rs.next();
				template.setId(rs.getInt(1));
				// Closed here because the finally closes only the last statement held in ps.
				DBConnectionManager.safeClose(ps);
			}
			ps = conn.prepareStatement("INSERT INTO REPORT (ID, TITLE, TYPE, XML, AUTHOR, STYLESHEET_NAME, CATEGORY,"
					+ " SUBTYPE, EDITABLE) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			ps.setInt(1, template.getId());
			// Fills parameters 2 to 9; the id is the first.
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
			// Fills parameters 1 to 8; the id is the ninth.
			setTemplate(ps, 1, template);
			ps.setInt(9, template.getId());
			// No row matched: an update never inserts, it reports NO_TEMPLATE.
			if (ps.executeUpdate() == 0)
				throw new AdhocReportException(NO_TEMPLATE);
		} finally {
			DBConnectionManager.safeClose(conn, ps, null);
		}
	}

	/**
	 * Sets eight parameters starting at index at, in REPORT column order TITLE through EDITABLE.
	 */
	private static void setTemplate(PreparedStatement ps, int at, AdhocReportTemplate t) throws SQLException, AdhocReportException {
		ps.setString(at, t.getTitle());
		ps.setString(at + 1, t.getType());
		// the definition names its author as the template does
		if (t.getReportXML().getAuthor() == null || t.getReportXML().getAuthor().length() == 0)
			t.getReportXML().setAuthor(t.getAuthor());
		try {
			ps.setString(at + 2, t.getXML());
		} catch (Exception e) {
			// Any failure serialising the definition is reported as NO_TEMPLATE.
			throw new AdhocReportException(NO_TEMPLATE, e);
		}
		ps.setString(at + 3, t.getAuthor());
		ps.setString(at + 4, t.getStylesheetName());
		ps.setString(at + 5, t.getCategory());
		ps.setString(at + 6, t.getSubtype());
		// Anything but "N", null included, is stored as "Y"; reading back gives editable unless
		// "N".
		ps.setString(at + 7, "N".equals(t.getEditable()) ? "N" : "Y");
	}

	public void deleteReportTemplate(AuthenticationObject auth_token, int reportId)
			throws SQLException, NamingException, ApplicationException {
		verify(auth_token);
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		try {
			// Only the id is bound; the table and key names are fixed here.
			String[] tables = { "REPORT WHERE ID", "CRYSTAL_REPORT WHERE ID", "REPORT_COLUMN WHERE REPORT_ID" };
			for (int i = 0; i < tables.length; i++) {
				ps = conn.prepareStatement("DELETE FROM " + tables[i] + " = ?");
				ps.setInt(1, reportId);
				ps.executeUpdate();
				DBConnectionManager.safeClose(ps);
			}
			// Cleared so the finally does not close the last statement again.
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
		// Linear scan of the whole list; null when no report has this id.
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
		List[] report = report(auth_token, reportId, template, filters);
		// A template-less report's title comes from UNTEMPLATED_TITLES; escape turns a null title
		// into "".
		StringBuffer xml = new StringBuffer("<report id=\"").append(reportId).append("\" title=\"")
				.append(escape(template != null ? template.getTitle() : (String) UNTEMPLATED_TITLES.get(Integer.valueOf(reportId))))
				.append("\"><summary>");
		if (sort_columnNames_toDisplay != null)
			for (Iterator i = sort_columnNames_toDisplay.iterator(); i.hasNext();) {
				// Each element is a String[]: the label, then an optional value; a one-element row
				// gives an empty value.
				String[] row = (String[]) i.next();
				xml.append("<input label=\"").append(escape(row[0])).append("\" value=\"")
						.append(escape(row.length > 1 ? row[1] : "")).append("\"/>");
			}
		xml.append("</summary><header>");
		for (Iterator i = report[0].iterator(); i.hasNext();)
			xml.append("<column>").append(escape((String) i.next())).append("</column>");
		xml.append("</header>");
		for (Iterator r = report[1].iterator(); r.hasNext();) {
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
	 * 1000); the state says where to go on and when the report is done. A report made without a
	 * template begins with its own header line.
	 */
	public CSVReportState generateCSVReport(AuthenticationObject auth_token, CSVReportState state, int reportId,
			AdhocReportTemplate template, Locale locale, Vector columns, Vector filters, Vector summary, Double ID)
			throws AdhocReportException, SQLException, NamingException, ApplicationException {
		verify(auth_token);
		// A negative batch size means not yet set; the property is read only on the first call.
		if (state.m_batchSize < 0)
			state.m_batchSize = batchSize();
		// The whole report is rebuilt on every call and only this call's slice kept.
		List[] report = report(auth_token, reportId, template, filters);
		// Clamped so subList stays in range once every row has been returned.
		int first = Math.min(state.m_recordsReturned, report[1].size());
		List rows = report[1].subList(first, Math.min(report[1].size(), first + state.m_batchSize));
		// Appends to the data already in the state, so the text grows over the calls.
		StringBuffer csv = new StringBuffer(state.getReportData());
		if (template == null && state.m_isReportBeginning)
			csvLine(csv, report[0].toArray());
		for (Iterator r = rows.iterator(); r.hasNext();)
			csvLine(csv, (Object[]) r.next());
		state.setReportData(csv.toString());
		state.m_recordsReturned += rows.size();
		state.m_isReportBeginning = false;
		// E.g. 2500 rows at 1000: the calls return 1000, 1000, 500, and the third finishes. With
		// exactly 2000 rows a third call returns none and only then finishes.
		state.m_reportGenerationFinished = rows.size() < state.m_batchSize;
		return state;
	}

	/**
	 * Values are joined by commas, each through AdhocReportGenerator.quote; null becomes empty,
	 * and each line ends with '\n'.
	 */
	private static void csvLine(StringBuffer csv, Object[] values) {
		for (int c = 0; c < values.length; c++) {
			if (c > 0)
				csv.append(',');
			csv.append(AdhocReportGenerator.quote(values[c] == null ? "" : values[c].toString()));
		}
		csv.append('\n');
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

	/**
	 * The report's column headers and rows (Object[] of the columns' values): those of its template,
	 * or of a report made without one (14, 20, 21); as adhoc.properties enforceACIs says, only the
	 * rows whose entries the user may search, with the values of the attributes the user may read.
	 */
	private static List[] report(AuthenticationObject token, int reportId, AdhocReportTemplate template, Vector filters)
			throws SQLException, NamingException, ApplicationException, AdhocReportException {
		// When ACIs are not enforced the user stays null and nothing is filtered.
		SystemUserEntity user = Helper.enforceACIs() ? signedUser(token) : null;
		try {
			if (user != null && user.isSystemAdmin())
				user = null; // may see everything
			if (template == null)
				return untemplated(user, reportId, filters);
			List headers = new ArrayList();
			for (Iterator i = template.getReportXML().getQuery().getColumns().iterator(); i.hasNext();)
				headers.add(((ReportColumn) i.next()).getName());
			return new List[] { headers, rows(user, template, filters) };
		} catch (ModelIntegrityException e) {
			throw new AdhocReportException(e.getMessage(), e);
		}
	}

	/**
	 * The rows of the template's columns from its tables under its filter, sorted; for a user
	 * whose rights count, each entry of a report table (an entity's, ENTITY_COLUMN) is looked up by
	 * the row's DN in that table and the row left out unless the user may search it, and the value
	 * of each of its attributes left empty unless the user may read it.
	 */
	private static List rows(SystemUserEntity user, AdhocReportTemplate template, Vector userInputValues)
			throws SQLException, NamingException, AdhocReportException {
		List columns = template.getReportXML().getQuery().getColumns();
		List tables = template.getReportXML().getQuery().getTables();
		// A definition without columns or tables cannot make a SELECT.
		if (columns.isEmpty() || tables.isEmpty())
			throw new AdhocReportException(NO_TEMPLATE);
		StringBuffer sql = new StringBuffer("SELECT ");
		List sorted = new ArrayList();
		for (Iterator i = columns.iterator(); i.hasNext();) {
			ReportColumn c = (ReportColumn) i.next();
			// Every column, table and sort source goes through identifier, so only dotted names
			// reach the SQL text.
			sql.append(identifier(c.getSource()));
			if (i.hasNext())
				sql.append(", ");
			// Only a positive sort order sorts; zero or less leaves the column unsorted.
			if (c.getSortOrder() > 0)
				sorted.add(c);
		}
		List values = new ArrayList();
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// the entries of the report tables: their tables' DN columns after the report's columns
			List entities = new ArrayList();
			// With no user, no DN columns are added and no entities are looked up.
			for (Iterator i = tables.iterator(); user != null && i.hasNext();) {
				String table = String.valueOf(i.next());
				// Only the last part of a qualified table name is looked up, e.g.
				// "ITIMUSER.ACCOUNT" gives "ACCOUNT".
				String entity = entityOf(conn, table.substring(table.lastIndexOf('.') + 1));
				if (entity != null) {
					entities.add(new String[] { table.substring(table.lastIndexOf('.') + 1), entity });
					// The DN columns follow the report's columns, so entity e's DN is at index
					// columns.size() + e + 1.
					sql.append(", ").append(identifier(table)).append(".DN");
				}
			}
			sql.append(" FROM ");
			for (Iterator i = tables.iterator(); i.hasNext();) {
				sql.append(identifier(String.valueOf(i.next())));
				if (i.hasNext())
					sql.append(", ");
			}
			// Fills values in the order of the filter's "?" placeholders.
			String filter = filter(conn, template.getReportXML().getQuery().getFilter(), userInputValues, values);
			if (filter.trim().length() > 0)
				sql.append(" WHERE ").append(filter);
			// Ascending by sort order; List.sort is stable, so equal orders keep column order.
			sorted.sort((a, b) -> ((ReportColumn) a).getSortOrder() - ((ReportColumn) b).getSortOrder());
			for (int i = 0; i < sorted.size(); i++) {
				ReportColumn c = (ReportColumn) sorted.get(i);
				sql.append(i == 0 ? " ORDER BY " : ", ").append(identifier(c.getSource()))
						.append("desc".equalsIgnoreCase(c.getSortType()) || "descending".equalsIgnoreCase(c.getSortType()) ? " DESC" : "");
			}
			// the attribute of each column kept in a report table's column
			String[] attributes = new String[columns.size()];
			// Left null when there is no user, so visible is never asked about them.
			for (int c = 0; user != null && c < attributes.length; c++)
				attributes[c] = attributeOf(conn, ((ReportColumn) columns.get(c)).getSource());
			ps = conn.prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++)
				ps.setObject(i + 1, values.get(i));
			rs = ps.executeQuery();
			List rows = new ArrayList();
			while (rs.next()) {
				Object[] row = new Object[columns.size()];
				for (int c = 0; c < row.length; c++)
					row[c] = rs.getObject(c + 1);
				if (user == null || visible(user, entities, rs, row.length, columns, attributes, row))
					rows.add(row);
			}
			return rows;
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
	}

	/**
	 * Whether the user may search each entry of the row (the DNs after its values), whose values of
	 * attributes the user may not read are emptied.
	 */
	private static boolean visible(SystemUserEntity user, List entities, ResultSet rs, int at, List columns,
			String[] attributes, Object[] row) throws SQLException {
		// at is the number of report columns, so the DNs start after it.
		AccessAuthority authority = new AccessAuthority();
		for (int e = 0; e < entities.size(); e++) {
			String[] table = (String[]) entities.get(e);
			String dn = rs.getString(at + e + 1);
			try {
				DirectoryObjectEntity entry = DirectoryObjectEntityFactory.findObject(new DistinguishedName(dn), category(table[1]));
				if (!authority.isClassOperationAllowed(user, entry, SEARCH))
					return false;
				for (int c = 0; c < row.length; c++) {
					String source = ((ReportColumn) columns.get(c)).getSource();
					// Only columns read from this entity's table (source "TABLE." in any case) are
					// checked against this entry.
					if (attributes[c] != null && source.toUpperCase().startsWith(table[0].toUpperCase() + ".")
							&& !authority.isAttributeOperationAllowed(user, entry, attributes[c], READ))
						row[c] = null;
				}
			} catch (Exception ex) {
				return false; // gone from the directory, or not to be read
			}
		}
		return true;
	}

	/** The entity whose entries the report table holds (that of its DN column), null for another table. */
	private static String entityOf(Connection conn, String table) throws SQLException {
		return lookup(conn, "SELECT ENTITY_NAME FROM ENTITY_COLUMN WHERE UPPER(TABLE_NAME) = UPPER(?) AND ATTRIBUTE_NAME = 'DN'",
				new String[] { table });
	}

	/** The attribute kept in the report column (TABLE.COLUMN), null for none. */
	private static String attributeOf(Connection conn, String source) throws SQLException {
		// Takes the last two parts, e.g. "S.ACCOUNT.ERUID" gives table ACCOUNT, column ERUID. DN
		// is not an attribute here.
		String[] parts = source.split("\\.");
		if (parts.length < 2)
			return null;
		return lookup(conn, "SELECT ATTRIBUTE_NAME FROM ENTITY_COLUMN WHERE UPPER(TABLE_NAME) = UPPER(?) AND UPPER(COLUMN_NAME) = UPPER(?)"
				+ " AND ATTRIBUTE_NAME <> 'DN'", new String[] { parts[parts.length - 2], parts[parts.length - 1] });
	}

	/**
	 * First row only; the statement and result are closed, and the caller's connection is left
	 * open.
	 */
	private static String lookup(Connection conn, String sql, String[] args) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ResultSet rs = null;
		try {
			for (int i = 0; i < args.length; i++)
				ps.setString(i + 1, args[i]);
			rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(ps);
		}
	}

	/** The category of the entity's entries: a category itself, else that of the object profile. */
	static String category(String entity) {
		// Fixed names map to themselves or Organization; others go through their object profile,
		// with InetOrgPerson read as Person. Any failure or missing profile gives the name back
		// unchanged.
		if ("OrganizationalContainer".equals(entity))
			return "Organization";
		if ("Person".equals(entity) || "Account".equals(entity) || "Service".equals(entity) || "Role".equals(entity))
			return entity;
		try {
			ObjectProfile profile = ProfileLocator.getProfileByName(SynchronizationHelper.getTenantDN(),
					"InetOrgPerson".equalsIgnoreCase(entity) ? "Person" : entity);
			return profile == null ? entity : profile.getCategory();
		} catch (Exception e) {
			return entity;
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
			// The n-th match takes the n-th input, whose value is at index 3. With fewer inputs
			// than matches, the rest stay open.
			Object value = userInputValues != null && n < userInputValues.size() ? ((Object[]) userInputValues.get(n))[3] : null;
			// Counted even for open inputs, so later matches keep their positions.
			n++;
			String replacement;
			// a value left open or empty (an empty field of the filter page) matches everything
			if (value == null || UserInputUtil.ANY.equals(value) || value.toString().trim().length() == 0) {
				// A condition that always holds, so the surrounding AND/OR stays valid.
				replacement = "1 = 1";
			} else {
				String column = column(conn, m.group(1), m.group(2));
				// The operator is kept as matched; the value is bound, never written into the SQL.
				replacement = column + " " + m.group(3) + " ?";
				values.add(value instanceof Date ? date(column, (Date) value) : value);
			}
			// appendReplacement treats '$' and '\' specially, hence quoteReplacement.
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
			// The fallback is built from the pattern's groups, which hold only word characters.
			return rs.next() ? identifier(rs.getString(1) + "." + rs.getString(2)) : entity + "." + attribute;
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(ps);
		}
	}

	/** A table or TABLE.COLUMN name, checked to hold nothing but names. */
	private static String identifier(String name) throws SQLException {
		// Accepts "ACCOUNT" or "S.ACCOUNT.ERUID"; rejects null, spaces, quotes and any other
		// punctuation.
		if (name == null || !name.matches("[A-Za-z_][\\w]*(\\.[A-Za-z_][\\w]*)*"))
			throw new SQLException("not a report table or column: " + name);
		return name;
	}

	/** A date as the column keeps it: a time, or the text of a date (DateStringConverter) in a text column. */
	private static Object date(String column, Date value) {
		try {
			// A column whose result type is String takes the date as text; any failure gives a
			// Timestamp.
			if (String.class.getName().equals(Helper.getResultSetMetaData(column)))
				return DateStringConverter.dateToString(value);
		} catch (Exception e) {
			// not a report column: a time
		}
		return new Timestamp(value.getTime());
	}

	// ---- the reports made without a template

	/** Their titles, by id: 14 the access controls, 20 a service's last reconciliation, 21 its reconciliations. */
	private static final Map UNTEMPLATED_TITLES = new HashMap();
	static {
		UNTEMPLATED_TITLES.put(Integer.valueOf(14), "Access Controls");
		UNTEMPLATED_TITLES.put(Integer.valueOf(20), "Last Reconciliation");
		UNTEMPLATED_TITLES.put(Integer.valueOf(21), "Reconciliations");
	}

	/**
	 * The headers and rows of a report made without a template, from the directory (the access
	 * controls of the tenant's containers) or the reconciliation tables (RECONCILIATION,
	 * RECONCILIATION_INFO) of the services whose name the first user input gives (any when open);
	 * a user given sees only the entries he may search.
	 */
	private static List[] untemplated(SystemUserEntity user, int reportId, Vector filters)
			throws SQLException, NamingException, ApplicationException, AdhocReportException {
		// Any other id without a template is NO_TEMPLATE.
		if (!UNTEMPLATED_TITLES.containsKey(Integer.valueOf(reportId)))
			throw new AdhocReportException(NO_TEMPLATE);
		Object input = filters != null && !filters.isEmpty() ? ((Object[]) filters.get(0))[3] : null;
		// A value left open means no name filter.
		String name = input == null || UserInputUtil.ANY.equals(input) ? null : input.toString().trim();
		List rows = new ArrayList();
		if (reportId == 14) {
			SearchParameters subtree = new SearchParameters();
			subtree.setScope(SearchParameters.SUBTREE_SCOPE);
			SearchResults found = null;
			try {
				// A subtree search from the tenant for every entry carrying eracl.
				found = new DirectoryObjectSearch().fetch(SynchronizationHelper.getTenantDN(), "(eracl=*)", subtree);
				for (Iterator i = found.toCollection().iterator(); i.hasNext();) {
					DirectoryObjectEntity container = (DirectoryObjectEntity) i.next();
					if (!allowed(user, container))
						continue;
					for (Iterator a = container.getDirectoryObject().getAccessRights().iterator(); a.hasNext();) {
						Object right = a.next();
						// A right may come as an AccessRight or as text to be parsed.
						AccessRight aci = right instanceof AccessRight ? (AccessRight) right : AccessRightFactory.create(String.valueOf(right));
						if (name != null && !name.equalsIgnoreCase(aci.getName()))
							continue;
						// "Applies to" lists principals first, then roles.
						List to = new ArrayList(aci.getPrincipals());
						to.addAll(aci.getRoles());
						List operations = new ArrayList();
						for (Iterator p = aci.getPermissions().iterator(); p.hasNext();) {
							Permission permission = (Permission) p.next();
							operations.add(permission.getAction() + " " + permission.getClassRights());
						}
						rows.add(new Object[] { container.getDirectoryObject().getDistinguishedName().toString(), aci.getName(),
								aci.getTarget(), aci.getScope(), join(to), join(operations) });
					}
				}
			} catch (ModelCommunicationException | PartialResultsException | ObjectNotFoundException e) {
				throw new AdhocReportException(e.getMessage(), e);
			} finally {
				// Closed even when the search fails.
				if (found != null)
					found.close();
			}
			return new List[] { Arrays.asList(new String[] { "Container", "Access control", "Object class", "Scope", "Applies to",
					"Operations" }), rows };
		}
		Connection conn = DBConnectionManager.getConnection(true);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Report 20 keeps only each service's latest completed reconciliation; a tie on
			// COMPLETED keeps both.
			ps = conn.prepareStatement(reportId == 20 ? "SELECT R.SERVICEDN, I.ACCOUNTID, I.USERNAME, I.OPERATION,"
					+ " I.POLICYCOMPLIANCESTATUS, I.REMARKS FROM RECONCILIATION R, RECONCILIATION_INFO I WHERE I.RECONID = R.RECONID"
					+ " AND R.COMPLETED = (SELECT MAX(X.COMPLETED) FROM RECONCILIATION X WHERE X.SERVICEDN = R.SERVICEDN)"
					+ " ORDER BY R.SERVICEDN, I.ACCOUNTID"
					: "SELECT SERVICEDN, STARTED, COMPLETED, PROCESSEDACCOUNTS, TIMUSERACCOUNTS, POLICYVIOLATIONS, LOCALACCOUNTS"
							+ " FROM RECONCILIATION ORDER BY SERVICEDN, STARTED DESC");
			rs = ps.executeQuery();
			// Each service DN is resolved once per report.
			Map services = new HashMap(); // DN to the name, null when not to be shown
			while (rs.next()) {
				String dn = rs.getString(1);
				if (!services.containsKey(dn)) {
					String shown = null;
					try {
						DirectoryObjectEntity service = DirectoryObjectEntityFactory.findObject(new DistinguishedName(dn), "Service");
						AttributeValue serviceName = service.getDirectoryObject().getAttribute("erservicename");
						// A service without erservicename is shown by its DN, and the name input
						// is compared against what is shown.
						shown = serviceName == null ? dn : serviceName.getString();
						if ((name != null && !name.equalsIgnoreCase(shown)) || !allowed(user, service))
							shown = null;
					} catch (ApplicationException e) {
						shown = name == null && user == null ? dn : null; // a service no longer there
					}
					services.put(dn, shown);
				}
				if (services.get(dn) == null)
					continue;
				// Report 20 has 6 columns, report 21 has 7; column 1 is replaced by the service's
				// name.
				Object[] row = new Object[reportId == 20 ? 6 : 7];
				row[0] = services.get(dn);
				for (int c = 1; c < row.length; c++)
					row[c] = rs.getObject(c + 1);
				rows.add(row);
			}
		} finally {
			DBConnectionManager.safeClose(conn, ps, rs);
		}
		return new List[] { Arrays.asList(reportId == 20 ? new String[] { "Service", "Account", "User", "Operation", "Compliance",
				"Remarks" } : new String[] { "Service", "Started", "Completed", "Accounts", "Owned accounts", "Policy violations",
				"Local accounts" }), rows };
	}

	/** Whether the user (none: whoever may see everything) may search the entry. */
	private static boolean allowed(SystemUserEntity user, DirectoryObjectEntity entry) {
		try {
			// With no user, always allowed; an error counts as not allowed.
			return user == null || new AccessAuthority().isClassOperationAllowed(user, entry, SEARCH);
		} catch (Exception e) {
			return false;
		}
	}

	private static String join(List values) {
		StringBuffer text = new StringBuffer();
		for (Iterator i = values.iterator(); i.hasNext();)
			text.append(i.next()).append(i.hasNext() ? "; " : "");
		return text.toString();
	}

	private static String escape(String s) {
		// "&" is replaced first so the entities added after it are not escaped twice: a<"b"
		// becomes a&lt;&quot;b&quot;.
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
		// A relative folder is resolved against the process's working folder.
		return new File(dir == null || dir.trim().length() == 0 ? "stylesheets" : dir.trim());
	}

	/** The names of the report stylesheets (*.xsl) for the locale: its own, then the common ones. */
	public Collection getStylesheetList(AuthenticationObject auth_token, Locale currLocale)
			throws IOException, NamingException, ApplicationException {
		verify(auth_token);
		// A TreeSet sorts the names and lists a name found in both folders once.
		TreeSet names = new TreeSet();
		File dir = stylesheetDirectory();
		File[] dirs = { new File(dir, currLocale == null ? "" : currLocale.getLanguage()), dir };
		for (int d = 0; d < dirs.length; d++) {
			File[] files = dirs[d].listFiles();
			// A missing folder lists as null and is skipped.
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
		// getName drops any folder part, so "../x.xsl" is looked for as "x.xsl" in the stylesheet
		// folders only.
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
		// All statements share one transaction: committed at the end, rolled back together on an
		// SQLException.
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
			// Cleared so the finally does not close it again.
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
		// On update the old data and columns are deleted first, so saving and updating insert the
		// same way.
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
		// Without columns, only the data row is written.
		if (columns == null)
			return;
		ps = conn.prepareStatement("INSERT INTO REPORT_COLUMN (REPORT_ID, COLUMN_NAME, DESCRIPTION) VALUES (?, ?, ?)");
		try {
			for (Iterator i = columns.keySet().iterator(); i.hasNext();) {
				Object column = i.next();
				// A description in descriptions wins over the value in columns; HashMap order
				// decides insertion order.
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
		// Empty for a report without columns.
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
