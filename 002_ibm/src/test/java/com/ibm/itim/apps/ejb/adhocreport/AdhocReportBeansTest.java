/*
 * Exercises the ad hoc report beans directly, without a container, over a shared in-memory H2
 * database built from the shipped report and scheduling DDL. setUp registers the H2 factory with
 * DBConnectionManager, creates the schema and signs an admin token. tearDown drops everything and
 * puts the data source factory back, so each test starts from the DDL alone. Tests that need a
 * directory start a seeded TestDirectory for tenant acme, and small helpers read or clear tables
 * with plain SQL.
 */
package com.ibm.itim.apps.ejb.adhocreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.adhocreport.AdhocReportGenerator;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.ColumnInUseException;
import com.ibm.itim.adhocreport.ReportWrapper;
import com.ibm.itim.adhocreport.util.UserInputUtil;
import com.ibm.itim.adhocreport.ColumnWrapper;
import com.ibm.itim.adhocreport.synchronization.AdhocSyncUnitGenerator;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationDestination;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.AdhocSynchronizationScheduleManagerBean;
import com.ibm.itim.apps.ejb.adhocreport.synchronization.SynchronizationStatus;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.dataservices.ldap.TestDirectory;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Columns mapped and unmapped for reporting go into ENTITY_COLUMN for the next synchronization;
 * the synchronization runs on the scheduler's schedules; reports are made from stored templates.
 */
public class AdhocReportBeansTest {
	/**
	 * Every connection opens the same named in-memory database, and DB_CLOSE_DELAY=-1 keeps it
	 * between connections, so the beans and the test share one database.
	 */
	public static class H2 extends DBConnectionFactory {
		public Connection createConnection() throws SQLException {
			return DriverManager.getConnection("jdbc:h2:mem:adhocschema;DB_CLOSE_DELAY=-1", "sa", "");
		}
	}

	private AuthenticationObject token;

	@Before
	public void setUp() throws Exception {
		// Registered by class, so DBConnectionManager uses this factory until tearDown switches
		// back to the data source one.
		DBConnectionFactory.registerFactory(H2.class);
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement();
				InputStream ddl = getClass().getClassLoader().getResourceAsStream("db/adhocreport.sql")) {
			// IF NOT EXISTS, because the database outlives each connection and only tearDown's
			// DROP ALL OBJECTS empties it.
			st.execute("CREATE SCHEMA IF NOT EXISTS " + DBConnectionManager.DBOWNER);
			String text = new String(ddl.readAllBytes(), StandardCharsets.UTF_8);
			try (InputStream scheduling = getClass().getClassLoader().getResourceAsStream("db/scheduling.sql")) {
				// The ";" keeps the last statement of the first script from running into the first
				// statement of the second when the text is split below.
				text += ";" + new String(scheduling.readAllBytes(), StandardCharsets.UTF_8);
			}
			for (String sql : text.replaceAll("(?m)^--.*$", "").split(";"))
				if (sql.trim().length() > 0)
					st.execute(sql);
		}
		token = new AuthenticationObject("admin", new DistinguishedName("eruid=admin,ou=systemUser,dc=com"),
				new DistinguishedName("ou=acme,dc=com"));
		// Signed once here and shared by the tests that act as admin.
		new PlatformSigner().sign(token);
	}

	@After
	public void tearDown() throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			// Removes every object so the next setUp's DDL starts on an empty database.
			st.execute("DROP ALL OBJECTS");
		}
		// Restores the default factory and clears the database type, so later tests do not keep
		// using H2.
		DBConnectionFactory.registerFactory(DBDataSourceConnectionFactory.class);
		DBConnectionManager.setDatabaseType(null);
	}

	@Test
	public void mapsColumnsAndKeepsThoseAReportUses() throws Exception {
		// Starts with no mapped columns and no reports, so only the mappings below exist.
		withoutShippedReports();
		AdhocSchemaManagerBean bean = new AdhocSchemaManagerBean();
		bean.ejbCreate(Locale.US);
		bean.mapColumn(token, "Person", new ColumnWrapper(null, "sn", null, null, false, null));
		// mail is wrapped with true and, unlike sn, resolves to its own table PERSON_MAIL under
		// PERSON, as the asserts below show.
		bean.mapColumn(token, "Person", new ColumnWrapper(null, "mail", null, null, true, null));
		bean.saveColumns(token);
		// Saving also added a DN row with status new, although DN was never mapped here.
		assertEquals("new", status("DN"));
		// The entity name is matched regardless of case: "person" finds the Person mapping.
		assertEquals("PERSON.SN", bean.getResolvedDataSource(token, "person", "SN"));
		assertEquals("PERSON_MAIL.MAIL", bean.getResolvedDataSource(token, "Person", "mail"));
		assertEquals("PERSON", bean.getParentTable(token, "PERSON_MAIL"));

		// a column not yet synchronized is dropped at once; one a report uses stays
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			// Marks sn as synchronized and adds a report that references PERSON.SN, which together
			// make sn in use.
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
		// The failed save left both rows as they were: sn is still available and mail is still
		// new, not marked deleted.
		assertEquals("available", status("sn"));
		assertEquals("new", status("mail"));

		bean.mapColumn(token, "Person", new ColumnWrapper(null, "sn", null, null, false, null));
		bean.saveColumns(token);
		// Once a save succeeds, the unsynchronized mail column is kept with status deleted_new
		// instead of being removed.
		assertEquals("deleted_new", status("mail"));
	}

	/** The default schedule is kept by the scheduler; a run that fails is reported as the last one. */
	@Test
	public void schedulesSynchronizationAndReportsItsRuns() throws Exception {
		AdhocSynchronizationScheduleManagerBean bean = new AdhocSynchronizationScheduleManagerBean();
		// Replaces all schedules with the single default unit; reading them back must give an
		// equal list.
		bean.setSynchronizationSchedules(token, Arrays.asList(AdhocSyncUnitGenerator.getDefaultSyncUnit()), null);
		assertEquals(Arrays.asList(AdhocSyncUnitGenerator.getDefaultSyncUnit()), bean.getSynchronizationSchedules(token));
		SynchronizationStatus status = bean.getSynchronizationStatus(token);
		// With a schedule set the next run lies in the future, and since no run has happened there
		// is no last status.
		assertTrue(status.getNextScheduledSynchronizationTime() > System.currentTimeMillis());
		assertEquals(null, status.getLastStatus());

		// The run is expected to fail, and the status must record that failure.
		AdhocSynchronizationDestination.synchronize(); // no directory to read here
		status = bean.getSynchronizationStatus(token);
		assertEquals("Failure", status.getLastStatus());
		assertEquals("Idle", status.getCurrentStatus());

		bean.setSynchronizationSchedules(token, Collections.EMPTY_LIST, null);
		// -1 means no run is scheduled once the schedule list is empty.
		assertEquals(-1, bean.getSynchronizationStatus(token).getNextScheduledSynchronizationTime());
	}

	/** A report takes the user's value for its condition; a value left open matches every row. */
	@Test
	public void reportsTheRowsOfTheUsersValue() throws Exception {
		withoutShippedReports();
		// enforceACIs is false, so access rights do not cut down the rows in this test.
		TestDirectory directory = directory("false");
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			st.execute("CREATE TABLE PERSON (DN VARCHAR(255), CN VARCHAR(255), SN VARCHAR(255))");
			st.execute("INSERT INTO PERSON VALUES ('erglobalid=1', 'Ann Lee', 'Lee'), ('erglobalid=2', 'Bo Ma', 'Ma')");
			// Only sn is mapped, to PERSON.SN, which is the column the filter below compares.
			st.execute("INSERT INTO ENTITY_COLUMN (ENTITY_NAME, ATTRIBUTE_NAME, COLUMN_NAME, TABLE_NAME, AVAILABLE_FOR_REPORTING)"
					+ " VALUES ('Person', 'sn', 'SN', 'PERSON', 'available')");
		}
		AdhocReportManagerBean bean = new AdhocReportManagerBean();
		// The filter's '_USERINPUT_' is the slot the user's value fills when the report runs. The
		// template is saved with id 0, and its real id is read back from the list, which holds
		// only this report after withoutShippedReports.
		bean.saveReportTemplate(token, new AdhocReportTemplate(0, "People", "Designer", "<AdHocReport><ReportHeader><Title>People"
				+ "</Title></ReportHeader><Query><Columns><Column id=\"1\" Width=\"20\"><Header>Name</Header><Source>PERSON.CN"
				+ "</Source></Column></Columns><Tables><Table>PERSON</Table></Tables><Filter>person.sn = '_USERINPUT_'</Filter>"
				+ "</Query></AdHocReport>", "admin", null, null, null, true), null);
		int id = ((ReportWrapper) bean.getReportList(token).iterator().next()).getId();
		AdhocReportTemplate template = bean.getReportTemplate(token, id);

		// Each row gives the entity, attribute, operator and value for the slot; "Lee" matches
		// only Ann Lee.
		Vector values = new Vector(Arrays.asList(new Object[][] { { "person", "sn", "=", "Lee" } }));
		CSVReportState state = bean.generateCSVReport(token, new CSVReportState(), id, template, Locale.US, null, values, null, null);
		// The CSV data holds only the selected column, quoted, one line per row, with no header.
		assertEquals("\"Ann Lee\"\n", state.getReportData());
		assertTrue(state.m_reportGenerationFinished);

		((Object[]) values.get(0))[3] = UserInputUtil.ANY;
		// With ANY as the value the condition drops out, and both rows come back in the XML
		// report's row/value form.
		String report = bean.generateReport(token, id, template, Locale.US, true, null, values, null, null);
		assertTrue(report, report.contains("<row><value>Ann Lee</value></row><row><value>Bo Ma</value></row>"));
		directory.close();
	}

	/**
	 * A shipped report (11, suspended individuals) is cut down to its user's rights: the
	 * administrator sees the row, a system user whom no access control grants anything sees none,
	 * unless adhoc.properties enforceACIs is false.
	 */
	@Test
	public void cutsAReportDownToTheUsersRights() throws Exception {
		TestDirectory directory = directory("true");
		// The seeded administrator's person entry; its row is inserted below with ERPERSONSTATUS
		// '1' so that report 11 lists it.
		String person = "erglobalid=00000000000000000007,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
		directory.getServer().add("dn: eruid=clerk,ou=systemUser,ou=itim,ou=acme,dc=com", "objectClass: erSystemUser", "eruid: clerk");
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			st.execute("INSERT INTO PERSON (DN, CN, SN, ERPERSONSTATUS) VALUES ('" + person + "', 'System Administrator', 'Admin', '1')");
		}
		AdhocReportManagerBean bean = new AdhocReportManagerBean();
		// The cn condition gets an empty value, and the admin's result shows the row is still
		// returned.
		Vector values = new Vector(Arrays.asList(new Object[][] { { "person", "cn", "=", "" } }));
		AuthenticationObject admin = token("itim manager"), clerk = token("clerk");
		// The header line from getCSV, then the one row; E-mail is empty because the inserted row
		// sets no mail.
		assertEquals("\"Name\",\"Last name\",\"E-mail\"\n\"System Administrator\",\"Admin\",\"\"\n", csv(bean, admin, values));
		assertEquals("\"Name\",\"Last name\",\"E-mail\"\n", csv(bean, clerk, values));
		// Switches enforcement off while the directory is running, and the clerk must then see the
		// row.
		directory.addProperties("adhoc.properties", "enforceACIs=false\n");
		assertTrue(csv(bean, clerk, values).contains("System Administrator"));
		directory.close();
	}

	private static String csv(AdhocReportManagerBean bean, AuthenticationObject user, Vector values) throws Exception {
		AdhocReportTemplate template = bean.getReportTemplate(user, 11);
		// getCSV gives only the header line and generateCSVReport gives the rows, so the two are
		// joined.
		String header = AdhocReportGenerator.getCSV(11, "", template, user, Locale.US);
		return header + bean.generateCSVReport(user, new CSVReportState(), 11, template, Locale.US, null, values, null, null).getReportData();
	}

	private static AuthenticationObject token(String user) throws Exception {
		// The token names a system user of tenant acme under ou=systemUser,ou=itim, together with
		// the tenant, and is signed like the one in setUp.
		AuthenticationObject token = new AuthenticationObject(user, new DistinguishedName("eruid=" + user
				+ ",ou=systemUser,ou=itim,ou=acme,dc=com"), new DistinguishedName("ou=acme,dc=com"));
		new PlatformSigner().sign(token);
		return token;
	}

	/** The seeded directory of tenant acme, its adhoc.properties with enforceACIs as given. */
	private static TestDirectory directory(String enforceACIs) throws Exception {
		TestDirectory directory = new TestDirectory();
		directory.setEnroleProperty("enrole.defaulttenant.id", "acme");
		// Tests change this file later through addProperties, as cutsAReportDownToTheUsersRights
		// does.
		directory.addProperties("adhoc.properties", "enforceACIs=" + enforceACIs + "\n");
		return directory;
	}

	/** The report tables and definitions the DDL ships, gone. */
	private static void withoutShippedReports() throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement()) {
			st.execute("DELETE FROM ENTITY_COLUMN");
			st.execute("DELETE FROM REPORT");
			// PERSON is dropped so that a test can create its own table; the access-rights test
			// keeps the shipped one.
			st.execute("DROP TABLE PERSON");
		}
	}

	private static String status(String attribute) throws Exception {
		try (Connection conn = DBConnectionManager.getConnection(true); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("SELECT AVAILABLE_FOR_REPORTING FROM ENTITY_COLUMN WHERE ATTRIBUTE_NAME = '"
						+ attribute + "'")) {
			// Returns null when the attribute has no row; with several rows only the first is
			// read.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
