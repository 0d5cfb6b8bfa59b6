package com.ibm.itim.apps.ejb.adhocreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.adhocreport.ColumnInUseException;
import com.ibm.itim.adhocreport.ColumnWrapper;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.DBConnectionFactory;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.DBDataSourceConnectionFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Columns mapped and unmapped for reporting go into ENTITY_COLUMN for the next synchronization. */
public class AdhocSchemaManagerBeanTest {
	public static class H2 extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			return DriverManager.getConnection("jdbc:h2:mem:adhocschema;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	private AuthenticationObject token;

	@Before
	public void setUp() throws Exception {
		DBConnectionFactory.registerFactory(H2.class);
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement();
				InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/adhocreport.sql")) {
			for (String sql : new String(ddl.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					st.execute(sql);
		}
		token = new AuthenticationObject("admin", new DistinguishedName("eruid=admin,ou=systemUser,dc=com"),
				new DistinguishedName("ou=acme,dc=com"));
		new PlatformSigner().sign(token);
	}

	@After
	public void tearDown() throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			st.execute("DROP ALL OBJECTS");
		}
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
	}

	@Test
	public void mapsColumnsAndKeepsThoseAReportUses() throws Exception {
		AdhocSchemaManagerBean bean = new AdhocSchemaManagerBean();
		bean.ejbCreate(Locale.US);
		bean.mapColumn(token, "Person", new ColumnWrapper(null, "sn", null, null, false, null));
		bean.mapColumn(token, "Person", new ColumnWrapper(null, "mail", null, null, true, null));
		bean.saveColumns(token);
		assertEquals("new", status("DN"));
		assertEquals("PERSON.SN", bean.getResolvedDataSource(token, "person", "SN"));
		assertEquals("PERSON_MAIL.MAIL", bean.getResolvedDataSource(token, "Person", "mail"));
		assertEquals("PERSON", bean.getParentTable(token, "PERSON_MAIL"));

		// a column not yet synchronized is dropped at once; one a report uses stays
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			st.execute("UPDATE ENTITY_COLUMN SET AVAILABLE_FOR_REPORTING = 'available' WHERE ATTRIBUTE_NAME = 'sn'");
			st.execute("INSERT INTO REPORT (ID, TITLE, XML) VALUES (1, 'People', '<column source=\"PERSON.SN\"/>')");
		}
		bean.unmapColumn(token, "Person", new ColumnWrapper(null, "mail", null, null, true, null));
		bean.unmapColumn(token, "Person", new ColumnWrapper(null, "sn", null, null, false, null));
		try {
			bean.saveColumns(token);
			fail("a column a report uses was unmapped");
		} catch (ColumnInUseException expected) {
		}
		assertEquals("available", status("sn"));
		assertEquals("new", status("mail"));

		bean.mapColumn(token, "Person", new ColumnWrapper(null, "sn", null, null, false, null));
		bean.saveColumns(token);
		assertEquals("deleted_new", status("mail"));
	}

	private static String status(String attribute) throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT AVAILABLE_FOR_REPORTING FROM ENTITY_COLUMN WHERE ATTRIBUTE_NAME = '"
						+ attribute + "'")) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
