/*
 * Seeds five completed processes with ids 1 to 5 in a fresh workflow database before each test,
 * and drops that database after it. The test then asks ProcessPager for pages out of order and
 * checks the first process on each page. The expected list only holds with one process per page,
 * so page n must start with id n. This must stay true when the pages are revisited downwards.
 */
package com.ibm.itim.apps.ejb.request;

import static org.junit.Assert.assertEquals;

import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;
import com.ibm.itim.workflow.provisioning.ProvisioningQueryStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Completed processes paged a set at a time, forward and back again. */
public class ProcessPagerTest {

	@Before
	public void createProcesses() throws Exception {
		WorkflowDatabase.create("processpager");
		try (Connection conn = DBConnectionManager.getConnection(true); PreparedStatement stmt = conn.prepareStatement(
				"INSERT INTO " + DBConnectionManager.DBOWNER + ".PROCESS (ID, STATE, TYPE) VALUES (?, 'C', 'OP')")) {
			// Ids start at 1, so each id equals the page number it should appear on.
			for (long id = 1; id <= 5; id++) {
				stmt.setLong(1, id);
				stmt.executeUpdate();
			}
		}
	}

	@After
	public void dropProcesses() throws Exception {
		WorkflowDatabase.drop();
	}

	@Test
	public void pagingBackShowsThePagesOfTheSetBefore() throws Exception {
		// The statement sorts by ID, which fixes the order that the page numbers index into.
		ProcessPager pager = new ProcessPager(new ProvisioningQueryStatement(null, 0L, "ID", "ALL"), "ID", 1, 2);
		List ids = new ArrayList();
		for (int page : new int[] { 1, 3, 5, 4, 3, 2, 1 })
			ids.add(((WorkflowProcess) pager.getPage(page).get(0)).getId());
		assertEquals("[1, 3, 5, 4, 3, 2, 1]", ids.toString());
	}
}
