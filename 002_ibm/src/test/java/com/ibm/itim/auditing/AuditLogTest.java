/*
 * Tests AuditLog against a fresh TestDirectory and a workflow database named audit, which setUp
 * fills from the auditing DDL. One test records an account deletion through the AuditLog singleton
 * and reads the single row back from AuditLog.TABLE. The other changes enrole properties on the
 * directory to switch auditing off for a category and back on for one action. tearDown drops the
 * database, so each test starts with an empty table.
 */
package com.ibm.itim.auditing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.auditing.eventmodel.ProvisioningEventInfo;
import com.ibm.itim.dataservices.ldap.TestDirectory;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An audited account deletion is kept in AUDIT_EVENT; the enrole properties switch auditing off per category or action. */
public class AuditLogTest {
	private TestDirectory directory;

	@Before
	public void setUp() throws Exception {
		directory = new TestDirectory();
		WorkflowDatabase.create("audit");
		String ddl;
		try (InputStream in = getClass().getResourceAsStream("/db/auditing.sql")) {
			// Strips whole-line SQL comments and rewrites the ITIMUSER schema prefix to the owner
			// the connection manager uses, so the script runs against this test database.
			ddl = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "")
					.replace("ITIMUSER.", DBConnectionManager.DBOWNER + ".");
		}
		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement()) {
			// The script is split at each semicolon; blank pieces, such as the text after the last
			// one, are skipped.
			for (String sql : ddl.split(";"))
				if (sql.trim().length() > 0)
					stmt.execute(sql);
		}
	}

	@After
	public void tearDown() throws Exception {
		WorkflowDatabase.drop();
		directory.close();
	}

	@Test
	public void anAuditedEventIsKeptWithItsEntityInitiatorAndProcess() throws Exception {
		ProvisioningEventInfo info = new ProvisioningEventInfo();
		// The assertions below map the account name, its DN, the initiator and process id 42 to
		// their columns; the service name Unix ends up in the DETAILS text.
		info.deleteAccountEventInfo("jdoe", "eruid=jdoe,ou=accounts", Long.valueOf(42), "PosixAccount", "admin",
				"eruid=admin", "Acme", "o=acme", "Jane Doe", "cn=jane", "Unix", "erglobalid=7");
		AuditLog.getInstance().auditEvent(info);

		try (Connection conn = DBConnectionManager.getConnection(true); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery("SELECT CATEGORY, ACTION, ENTITY_NAME, ENTITY_DN, INITIATOR_NAME, "
						+ "PROCESS_ID, DETAILS FROM " + AuditLog.TABLE)) {
			assertTrue(rs.next());
			assertEquals("AccountManagement", rs.getString(1));
			assertEquals("Delete", rs.getString(2));
			assertEquals("jdoe", rs.getString(3));
			assertEquals("eruid=jdoe,ou=accounts", rs.getString(4));
			assertEquals("admin", rs.getString(5));
			assertEquals(42L, rs.getLong(6));
			// The match includes the trailing newline, so it checks that the value ends there.
			assertTrue(rs.getString(7).contains("serviceName=Unix\n"));
			// Exactly one row, so the event was written once.
			assertFalse(rs.next());
		}
	}

	@Test
	public void propertiesSwitchAuditingOffByCategoryOrAction() throws Exception {
		assertTrue(AuditLog.isEventAuditable("AccountManagement", "Delete"));
		// With the category off and one action on, Add is audited through its own key while Delete
		// follows the category.
		directory.setEnroleProperty("enrole.auditing.AccountManagement", "false");
		directory.setEnroleProperty("enrole.auditing.AccountManagement.Add", "true");
		assertFalse(AuditLog.isEventAuditable("AccountManagement", "Delete"));
		assertTrue(AuditLog.isEventAuditable("AccountManagement", "Add"));
		// The three-argument form for another category is still audited; only AccountManagement
		// was switched off.
		assertTrue(AuditLog.isEventAuditable("PolicyManagement", "ProvisioningPolicy", "Add"));
	}
}
