/*
 * Each public method first checks the signed token, then works on the ENTITY_COLUMN rows through a
 * JDBC connection. The reads run inside a Work callback that read() gives a connection and closes.
 * The pending map is state held by this bean between calls, so mapColumn and unmapColumn calls
 * must come before the saveColumns call that writes them, all in one session. A row's
 * AVAILABLE_FOR_REPORTING moves between new, available, table_created, deleted_new and
 * deleted_available as columns are mapped and unmapped.
 */
package com.ibm.itim.apps.ejb.adhocreport;

import com.ibm.itim.adhocreport.ColumnInUseException;
import com.ibm.itim.adhocreport.ColumnWrapper;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.common.ejb.SessionBeanBase;
import com.ibm.itim.dataservices.model.ObjectProfile;
import com.ibm.itim.dataservices.model.ObjectProfileCategory;
import com.ibm.itim.dataservices.model.ProfileLocator;
import com.ibm.itim.dataservices.schema.LDAPSchema;
import com.ibm.itim.dataservices.schema.SchemaAttribute;
import com.ibm.itim.dataservices.schema.SchemaException;
import com.ibm.itim.util.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.naming.NamingException;

/**
 * The report schema (ENTITY_COLUMN): which attributes of which entities (object profiles) are
 * kept in which report tables. A session gathers the columns to map and unmap and saves them at
 * once; a mapped column is marked 'new' and an unmapped one 'deleted_available' (a column not yet
 * made 'deleted_new'), which the next data synchronization carries out.
 */
public class AdhocSchemaManagerBean extends SessionBeanBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Message key of the AuthorizationException thrown whenever the token fails verification.
	 */
	static final String NOT_ALLOWED = "com.ibm.itim.authorization.OPERATION_NOT_ALLOWED";
	/**
	 * The six fields select() reads by position; callers append their own WHERE clause to it.
	 */
	private static final String COLUMNS = "SELECT ENTITY_NAME, ATTRIBUTE_NAME, COLUMN_NAME, TABLE_NAME, MULTI_VALUED,"
			+ " AVAILABLE_FOR_REPORTING FROM ENTITY_COLUMN";

	private Locale locale;
	/** The columns to map (true) or unmap (false) at the next save, by entity and attribute. */
	private final Map pending = new LinkedHashMap();

	public void ejbCreate(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Any exception from the signer becomes one AuthorizationException, keeping the cause.
	 */
	private static void verify(AuthenticationObject token) throws ApplicationException {
		try {
			new PlatformSigner().verify(token);
		} catch (Exception e) {
			throw new AuthorizationException(NOT_ALLOWED, e);
		}
	}

	/**
	 * Lower-cased, so mapping "Person"/"mail" and then unmapping "person"/"MAIL" gives the same
	 * key, and only the later unmap stays staged.
	 */
	private static String key(String entity, String attribute) {
		return entity.toLowerCase() + "." + attribute.toLowerCase();
	}

	public void mapColumn(AuthenticationObject signedToken, String entity, ColumnWrapper column)
			throws ApplicationException, SQLException, NamingException {
		verify(signedToken);
		// saveColumns reads the entity back from the wrapper, so it is set on the caller's object
		// here.
		column.setEntityName(entity);
		// The map keeps the position from when a key was first staged, so replacing an entry does
		// not move it in the save order.
		pending.put(key(entity, column.getAttributeName()), new Object[] { column, Boolean.TRUE });
	}

	public void unmapColumn(AuthenticationObject signedToken, String entity, ColumnWrapper column)
			throws ApplicationException, SQLException, NamingException {
		verify(signedToken);
		column.setEntityName(entity);
		pending.put(key(entity, column.getAttributeName()), new Object[] { column, Boolean.FALSE });
	}

	/** Writes the mapped and unmapped columns; a column a report uses is not unmapped. */
	public void saveColumns(AuthenticationObject signedToken)
			throws SQLException, NamingException, ColumnInUseException, ApplicationException {
		verify(signedToken);
		// Changes stay uncommitted until the commit after the loop, so a failure part way can be
		// rolled back.
		Connection conn = DBConnectionManager.getConnection(false);
		try {
			for (Iterator i = pending.values().iterator(); i.hasNext();) {
				Object[] change = (Object[]) i.next();
				ColumnWrapper column = (ColumnWrapper) change[0];
				if (((Boolean) change[1]).booleanValue())
					map(conn, column);
				else
					unmap(conn, column);
			}
			// pending is cleared only after the commit, so after a failure the same changes stay
			// staged and a second saveColumns tries them again.
			conn.commit();
			pending.clear();
		} catch (SQLException e) {
			// Rolls back the rows earlier entries in the loop wrote, so a save is all or nothing.
			conn.rollback();
			throw e;
		} catch (ColumnInUseException e) {
			conn.rollback();
			throw e;
		} finally {
			DBConnectionManager.safeClose(conn);
		}
	}

	/**
	 * An entity with no DN row has nothing mapped yet, so its DN row is added first with a table
	 * name built from the upper-cased entity name.
	 */
	private void map(Connection conn, ColumnWrapper column) throws SQLException {
		String entity = column.getEntityName();
		String parent = table(conn, entity);
		if (parent == null) {
			parent = SynchronizationHelper.removeSpecialChars(entity).toUpperCase();
			insert(conn, new ColumnWrapper(entity, "DN", "DN", parent, false, "new"));
		}
		String status = status(conn, entity, column.getAttributeName());
		// No row yet: missing names are derived, e.g. parent PERSON, multi-valued attribute mail,
		// no names given gives column MAIL in its own table PERSON_MAIL, while a single-valued one
		// would go in PERSON.
		if (status == null) {
			String name = column.getColumnName() != null ? column.getColumnName()
					: SynchronizationHelper.removeSpecialChars(column.getAttributeName()).toUpperCase();
			String table = column.getTableName() != null ? column.getTableName()
					: column.isMultiValued() ? parent + "_" + name : parent;
			insert(conn, new ColumnWrapper(entity, column.getAttributeName(), name, table, column.isMultiValued(), "new"));
		} else if (status.equals("deleted_available")) {
			setStatus(conn, entity, column.getAttributeName(), "available");
		} else if (status.equals("deleted_new")) {
			setStatus(conn, entity, column.getAttributeName(), "new");
		}
	}

	/**
	 * A 'new' column is just marked deleted_new without checking reports; available or
	 * table_created columns are checked first; any other status, or no row, is left alone.
	 */
	private void unmap(Connection conn, ColumnWrapper column) throws SQLException, ColumnInUseException {
		String entity = column.getEntityName();
		String status = status(conn, entity, column.getAttributeName());
		if ("new".equals(status)) {
			setStatus(conn, entity, column.getAttributeName(), "deleted_new");
		} else if ("available".equals(status) || "table_created".equals(status)) {
			ColumnWrapper stored = resolve(conn, entity, column.getAttributeName());
			if (usedInReport(conn, stored))
				throw new ColumnInUseException(stored.toString());
			setStatus(conn, entity, column.getAttributeName(), "deleted_available");
		}
	}

	/**
	 * MULTI_VALUED is stored as "Y" or "N", and select() reads only "Y" as true.
	 */
	private static void insert(Connection conn, ColumnWrapper c) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("INSERT INTO ENTITY_COLUMN (ENTITY_NAME, ATTRIBUTE_NAME, COLUMN_NAME,"
				+ " TABLE_NAME, MULTI_VALUED, AVAILABLE_FOR_REPORTING) VALUES (?, ?, ?, ?, ?, ?)");
		try {
			ps.setString(1, c.getEntityName());
			ps.setString(2, c.getAttributeName());
			ps.setString(3, c.getColumnName());
			ps.setString(4, c.getTableName());
			ps.setString(5, c.isMultiValued() ? "Y" : "N");
			ps.setString(6, c.getAvailableForReporting());
			ps.executeUpdate();
		} finally {
			DBConnectionManager.safeClose(ps);
		}
	}

	/**
	 * Matches entity and attribute ignoring case, like resolve(), and updates every row that
	 * matches.
	 */
	private static void setStatus(Connection conn, String entity, String attribute, String status) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("UPDATE ENTITY_COLUMN SET AVAILABLE_FOR_REPORTING = ?"
				+ " WHERE LOWER(ENTITY_NAME) = LOWER(?) AND LOWER(ATTRIBUTE_NAME) = LOWER(?)");
		try {
			ps.setString(1, status);
			ps.setString(2, entity);
			ps.setString(3, attribute);
			ps.executeUpdate();
		} finally {
			DBConnectionManager.safeClose(ps);
		}
	}

	/**
	 * null when the attribute has no row for the entity.
	 */
	private static String status(Connection conn, String entity, String attribute) throws SQLException {
		ColumnWrapper c = resolve(conn, entity, attribute);
		return c == null ? null : c.getAvailableForReporting();
	}

	/** The table of the entity (that of its DN), null when the entity has none. */
	private static String table(Connection conn, String entity) throws SQLException {
		// The DN row marks the entity's base table, so its TABLE_NAME is the entity's table.
		ColumnWrapper dn = resolve(conn, entity, "DN");
		return dn == null ? null : dn.getTableName();
	}

	/**
	 * When several rows match ignoring case, the first in entity and attribute order is used.
	 */
	private static ColumnWrapper resolve(Connection conn, String entity, String attribute) throws SQLException {
		Collection found = select(conn, " WHERE LOWER(ENTITY_NAME) = LOWER(?) AND LOWER(ATTRIBUTE_NAME) = LOWER(?)",
				new String[] { entity, attribute });
		return found.isEmpty() ? null : (ColumnWrapper) found.iterator().next();
	}

	/**
	 * where must begin with a space and hold one placeholder per entry of values, bound in order.
	 */
	private static Collection select(Connection conn, String where, String[] values) throws SQLException {
		Collection columns = new ArrayList();
		PreparedStatement ps = conn.prepareStatement(COLUMNS + where + " ORDER BY ENTITY_NAME, ATTRIBUTE_NAME");
		ResultSet rs = null;
		try {
			for (int i = 0; i < values.length; i++)
				ps.setString(i + 1, values[i]);
			rs = ps.executeQuery();
			while (rs.next())
				columns.add(new ColumnWrapper(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4),
						"Y".equals(rs.getString(5)), rs.getString(6)));
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(ps);
		}
		return columns;
	}

	/** Whether a stored report names the column (TABLE.COLUMN) in its definition. */
	private static boolean usedInReport(Connection conn, ColumnWrapper column) throws SQLException {
		// An unmapped column (no stored row) is never counted as used.
		if (column == null)
			return false;
		// Compared lower-cased, so a definition naming person.mail matches a column stored as
		// PERSON and MAIL.
		String source = (column.getTableName() + "." + column.getColumnName()).toLowerCase();
		Statement st = conn.createStatement();
		ResultSet rs = null;
		try {
			// Reads each report definition in turn and stops at the first that contains the name.
			rs = st.executeQuery("SELECT XML FROM REPORT");
			while (rs.next()) {
				String xml = rs.getString(1);
				if (xml != null && xml.toLowerCase().indexOf(source) >= 0)
					return true;
			}
			return false;
		} finally {
			DBConnectionManager.safeClose(rs);
			DBConnectionManager.safeClose(st);
		}
	}

	/**
	 * Lets each read method run its query on a connection that read() opens and closes.
	 */
	private interface Work {
		Object run(Connection conn) throws SQLException;
	}

	private static Object read(Work work) throws SQLException, NamingException {
		// Closed in the finally block even when the work throws.
		Connection conn = DBConnectionManager.getConnection();
		try {
			return work.run(conn);
		} finally {
			DBConnectionManager.safeClose(conn);
		}
	}

	/** The columns (ColumnWrapper) of the entity, all or only those available for reporting. */
	public Collection getColumns(AuthenticationObject signedToken, final String entityName,
			final boolean onlyAvailableForReporting) throws ApplicationException, SQLException, NamingException {
		verify(signedToken);
		return (Collection) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				return select(conn, " WHERE LOWER(ENTITY_NAME) = LOWER(?)"
						+ (onlyAvailableForReporting ? " AND AVAILABLE_FOR_REPORTING = 'available'" : ""),
						new String[] { entityName });
			}
		});
	}

	/** The columns of every entity: entity name to its columns (ColumnWrapper). */
	public HashMap getColumns(AuthenticationObject signedToken, final boolean onlyAvailableForReporting)
			throws ApplicationException, SQLException, NamingException {
		verify(signedToken);
		Collection all = (Collection) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				// Without the filter the WHERE clause is empty and no values are bound, so every
				// row is read.
				return select(conn, onlyAvailableForReporting ? " WHERE AVAILABLE_FOR_REPORTING = 'available'" : "",
						new String[0]);
			}
		});
		// Grouped by the entity name as stored, so names that differ only in case become separate
		// keys; each list keeps select()'s order.
		HashMap byEntity = new HashMap();
		for (Iterator i = all.iterator(); i.hasNext();) {
			ColumnWrapper c = (ColumnWrapper) i.next();
			Collection columns = (Collection) byEntity.get(c.getEntityName());
			if (columns == null)
				byEntity.put(c.getEntityName(), columns = new ArrayList());
			columns.add(c);
		}
		return byEntity;
	}

	/** The names of the tenant's object profiles, which can be mapped. */
	public Collection getEntities(AuthenticationObject signedToken) throws ApplicationException {
		verify(signedToken);
		// Sorted ignoring case, and names differing only in case are kept once, as first seen.
		Collection names = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		String[] categories = ObjectProfileCategory.getCategories();
		for (int i = 0; i < categories.length; i++)
			for (Iterator p = ProfileLocator.getProfileByCategory(SynchronizationHelper.getTenantDN(), categories[i]).iterator(); p.hasNext();)
				names.add(((ObjectProfile) p.next()).getName());
		return new ArrayList(names);
	}

	/** The names of the attributes the entity's object class allows. */
	public Collection getAttributes(AuthenticationObject signedToken, String entityName)
			throws SchemaException, ApplicationException {
		verify(signedToken);
		ObjectProfile profile = ProfileLocator.getProfileByName(SynchronizationHelper.getTenantDN(), entityName);
		// An unknown entity is reported as a SchemaException instead of returning an empty list.
		if (profile == null)
			throw new SchemaException("com.ibm.itim.adhocreport.NO_SUCH_ENTITY", new Object[] { entityName });
		Collection names = new TreeSet(String.CASE_INSENSITIVE_ORDER);
		for (Iterator i = new LDAPSchema().getClassSchemaAttributes(profile.getCustomClass()).iterator(); i.hasNext();)
			names.add(i.next());
		return new ArrayList(names);
	}

	public boolean columnUsedForReporting(AuthenticationObject signedToken, final String entityName,
			final ColumnWrapper colWrapper) throws SQLException, NamingException, ApplicationException {
		verify(signedToken);
		// True only for status 'available'; new, table_created, deleted or unmapped columns give
		// false.
		return "available".equals(read(new Work() {
			public Object run(Connection conn) throws SQLException {
				return status(conn, entityName, colWrapper.getAttributeName());
			}
		}));
	}

	public boolean columnBeingUsedInReportOrAciFilter(AuthenticationObject signedToken, final String entity,
			final ColumnWrapper column) throws SQLException, NamingException, ApplicationException {
		verify(signedToken);
		return ((Boolean) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				// resolve() returns null for an unmapped column, which usedInReport() counts as
				// false.
				return Boolean.valueOf(usedInReport(conn, resolve(conn, entity, column.getAttributeName())));
			}
		})).booleanValue();
	}

	/** The TABLE.COLUMN the entity's attribute is kept in; null when it is not mapped. */
	public String getResolvedDataSource(AuthenticationObject signedToken, final String entityName,
			final String attribName) throws SQLException, NamingException, ApplicationException {
		verify(signedToken);
		return (String) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				ColumnWrapper c = resolve(conn, entityName, attribName);
				// E.g. the mail attribute kept in column MAIL of table PERSON_MAIL gives
				// "PERSON_MAIL.MAIL".
				return c == null ? null : c.getTableName() + "." + c.getColumnName();
			}
		});
	}

	/** The entity attribute kept in the table's column; null when none is. */
	public ColumnWrapper getResolvedEntityAttribute(AuthenticationObject signedToken, final String tableName,
			final String columnName) throws SQLException, NamingException, ApplicationException {
		verify(signedToken);
		return (ColumnWrapper) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				// Table and column are matched ignoring case; the first row in entity and
				// attribute order is returned.
				Collection found = select(conn, " WHERE LOWER(TABLE_NAME) = LOWER(?) AND LOWER(COLUMN_NAME) = LOWER(?)",
						new String[] { tableName, columnName });
				return found.isEmpty() ? null : found.iterator().next();
			}
		});
	}

	/** The table of the entity whose (multi-valued attribute) table this is; null when none is. */
	public String getParentTable(AuthenticationObject signedToken, final String tableName)
			throws SQLException, NamingException, ApplicationException {
		verify(signedToken);
		return (String) read(new Work() {
			public Object run(Connection conn) throws SQLException {
				Collection found = select(conn, " WHERE LOWER(TABLE_NAME) = LOWER(?)", new String[] { tableName });
				// Takes the entity of the first row in that table and returns its DN table, e.g.
				// PERSON_MAIL gives PERSON, while a base table gives itself.
				return found.isEmpty() ? null : table(conn, ((ColumnWrapper) found.iterator().next()).getEntityName());
			}
		});
	}
}
