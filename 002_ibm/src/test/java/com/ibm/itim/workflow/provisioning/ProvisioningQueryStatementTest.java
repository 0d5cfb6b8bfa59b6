/*
 * Six PROCESS rows are inserted with plain JDBC into a new database. One
 * ProvisioningQueryStatement is paged through WorkflowSearchManager.getProcesses, and the ids come
 * back in the order returned. The test asks for the requester's requests, sorted on SUBMITTED, two
 * per page. It then asks for the page after row 2, and finally for only those with result code
 * "SF". Row 4 has another requester and row 6 is a subflow, so neither ever appears. Row 3 is
 * running and has no result summary, so it is left out as well.
 */
package com.ibm.itim.workflow.provisioning;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.dataservices.model.system.WorkflowQuery;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.admin.ejb.WorkflowSearchManager;
import com.ibm.itim.workflow.model.type.ProcessInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProvisioningQueryStatementTest {
	private static final String REQUESTER = "eruid=jdoe,ou=systemUser,ou=itim,ou=acme,dc=com";

	@Before
	public void createProcesses() throws Exception {
		WorkflowDatabase.create("provisioningquery");
		String sql = "INSERT INTO " + DBConnectionManager.DBOWNER
				+ ".PROCESS (ID, REQUESTER, TENANT, STATE, SUBMITTED, RESULT_SUMMARY, PARENT_ID) VALUES (?, ?, 'ou=acme,dc=com', ?, ?, ?, ?)";
		// Columns in order: ID, REQUESTER, STATE, SUBMITTED, RESULT_SUMMARY, PARENT_ID. Row 2's
		// parent id of 0 still counts as a top-level request, since row 2 is returned.
		Object[][] rows = { { 1L, REQUESTER, "C", "2026-01-01 10:00:00.000", "SS", null },
				{ 2L, REQUESTER, "C", "2026-01-03 10:00:00.000", "SF", 0L }, { 3L, REQUESTER, "R", "2026-01-02 10:00:00.000", null, null },
				{ 4L, "eruid=other,ou=systemUser,ou=itim,ou=acme,dc=com", "C", "2026-01-04 10:00:00.000", "SS", null },
				{ 5L, REQUESTER, "A", "2026-01-05 10:00:00.000", "SS", null },
				{ 6L, REQUESTER, "C", "2026-01-06 10:00:00.000", "AA", 5L } }; // 6: a subflow of request 5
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

	private static List ids(ProvisioningQueryStatement query) throws Exception {
		List ids = new ArrayList();
		// Rows come back as ProcessInfo objects in the query's order, and only their ids are kept.
		for (Object process : WorkflowSearchManager.getProcesses(query, query.getSortColumn(), false))
			ids.add(((ProcessInfo) process).getId());
		return ids;
	}

	@Test
	public void completedRequestsOfTheSubmitterComePageByPageNewestFirst() throws Exception {
		WorkflowQuery query = new WorkflowQuery();
		query.setTenantDN("ou=acme,dc=com");
		query.setSubmitType(3);
		// The requester is given upper-cased against the lower-case stored value, so the match
		// ignores case.
		query.setSubmitByUserSearchString(REQUESTER.toUpperCase());
		ProvisioningQueryStatement statement = new ProvisioningQueryStatement(query, 0L, "SUBMITTED", "ALL");
		statement.setSortInfo("SUBMITTED", 1);
		statement.setSetSize(2);
		// Rows 5, 2 and 1 qualify, newest submitted first. A page size of 2 yields 5 then 2.
		assertEquals(List.of(5L, 2L), ids(statement));
		// Resumes after row 2's submitted time and id, leaving only row 1.
		statement.setStartPoint("2026-01-03 10:00:00.000", "2");
		statement.setOperation(false);
		assertEquals(List.of(1L), ids(statement));

		query.getResultCodes().add("SF");
		statement.setStartPoint(null, null);
		// With "SF" added to the result codes and the start point cleared, only row 2 has that
		// summary.
		assertEquals(List.of(2L), ids(statement));
	}
}
