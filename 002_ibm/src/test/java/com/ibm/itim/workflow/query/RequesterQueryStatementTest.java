/*
 * Four PROCESS rows, all with requester type 'U', are inserted into a new database. The statement
 * prepares its own SQL on a connection, and the helper collects the ID column in row order.
 * Without filters, all three rows of the requester are selected, across both tenants and all
 * states. With tenant "dc=com" and active only, row 3 drops out because of its tenant and row 2
 * because of its "C" state, leaving row 1.
 */
package com.ibm.itim.workflow.query;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RequesterQueryStatementTest {
	/**
	 * The apostrophe in the DN checks that the statement's SQL still matches a requester value
	 * containing a quote.
	 */
	private static final String REQUESTER = "cn=O'Brien,ou=people,dc=com";

	@Before
	public void createProcesses() throws Exception {
		WorkflowDatabase.create("requesterquery");
		String sql = "INSERT INTO " + DBConnectionManager.DBOWNER
				+ ".PROCESS (ID, REQUESTER_TYPE, REQUESTER, TENANT, STATE) VALUES (?, 'U', ?, ?, ?)";
		Object[][] rows = {{1L, REQUESTER, "dc=com", "R"}, {2L, REQUESTER, "dc=com", "C"}, {3L, REQUESTER, "dc=org", "R"},
				{4L, "cn=other,dc=com", "dc=com", "R"}};
		try (Connection conn = DBConnectionManager.getConnection(true); PreparedStatement stmt = conn.prepareStatement(sql)) {
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++)
					stmt.setObject(i + 1, row[i]);
				stmt.executeUpdate();
			}
		}
	}

	@After
	public void dropProcesses() throws Exception {
		WorkflowDatabase.drop();
	}

	private static List ids(WorkflowQueryStatement query) throws Exception {
		List ids = new ArrayList();
		// query.prepare builds and binds the statement on the connection given, and closing
		// happens in reverse order: result set, statement, connection.
		try (Connection conn = DBConnectionManager.getConnection(true); PreparedStatement stmt = query.prepare(conn);
				ResultSet rs = stmt.executeQuery()) {
			while (rs.next())
				ids.add(rs.getLong("ID"));
		}
		return ids;
	}

	@Test
	public void selectsTheRequestersProcessesOfTheTenantThatHaveNotClosed() throws Exception {
		RequesterQueryStatement query = new RequesterQueryStatement(
				new ProcessParticipant(new DistinguishedName(REQUESTER), "U"));
		// Row 4 has another requester. List equality also requires the rows in ID order.
		assertEquals(List.of(1L, 2L, 3L), ids(query));
		query.setTenantDN(new DistinguishedName("dc=com"));
		query.setActiveOnly(true);
		assertEquals(List.of(1L), ids(query));
	}
}
