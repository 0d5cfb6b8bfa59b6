/*
 * Builds a small process tree in a fresh workflow database and checks how its failed activities
 * are listed, both by WorkflowProcessMO directly and through FailedActivityPager. Root process 1
 * starts subprocesses 2 and 3 through activities 12 and 13. Each subprocess and the root hold one
 * failed activity, and the root also holds a successful one. Each listed row is rendered as its
 * activity id or as P plus a subprocess id, so one string captures both the order and the kind of
 * row. The database is created before every test and dropped after it.
 */
package com.ibm.itim.apps.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.FailedActivityPager;
import com.ibm.itim.apps.ejb.organization.SearchConstraints;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.RecordDetail;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rows of the process failure report, read from the workflow tables. */
public class WorkflowProcessMOTest {

	@Before
	public void setUp() throws Exception {
		WorkflowDatabase.create("failedactivities");
		try (Connection conn = DBConnectionManager.getConnection(true)) {
			String owner = DBConnectionManager.DBOWNER;
			try (PreparedStatement p = conn.prepareStatement("INSERT INTO " + owner + ".PROCESS (ID, ROOT_PROCESS_ID, PARENT_ID,"
					+ " PARENT_ACTIVITY_ID, TYPE, SUBJECT, REQUESTEE_NAME, STATE, RESULT_SUMMARY) VALUES (?, 1, ?, ?, ?, ?, 'Ann', 'C', ?)")) {
				// Process subjects drive the SUBJECT sort: root sorts before sub a, which sorts
				// before sub b. So in ascending order process 3 comes ahead of process 2 despite
				// its higher id.
				process(p, 1, 0, 0, "OP", "root", "SF");
				process(p, 2, 1, 12, "AA", "sub b", "SF");
				process(p, 3, 1, 13, "AA", "sub a", "SF");
			}
			try (PreparedStatement a = conn.prepareStatement("INSERT INTO " + owner + ".ACTIVITY (ID, PROCESS_ID, DEFINITION_ID,"
					+ " TYPE, SUBTYPE, STATE, RESULT_SUMMARY, SUBPROCESS_ID) VALUES (?, ?, ?, ?, 'X', 'C', ?, ?)")) {
				// The last argument links a starting activity to the process it launched and is 0
				// for the activities that launch none. Only activity 14 has the SS result, and it
				// is the one row the listings leave out.
				activity(a, 11, 1, "failed", "A", "SF", 0);
				activity(a, 12, 1, "start b", "S", "SF", 2);
				activity(a, 13, 1, "start a", "S", "SF", 3);
				activity(a, 14, 1, "passed", "A", "SS", 0);
				activity(a, 21, 2, "failed in b", "A", "SF", 0);
				activity(a, 31, 3, "failed in a", "A", "SF", 0);
			}
		}
	}

	private static void process(PreparedStatement p, long id, long parent, long parentActivity, String type, String subject,
			String result) throws Exception {
		p.setLong(1, id);
		p.setLong(2, parent);
		p.setLong(3, parentActivity);
		p.setString(4, type);
		p.setString(5, subject);
		p.setString(6, result);
		p.executeUpdate();
	}

	private static void activity(PreparedStatement a, long id, long process, String definition, String type, String result,
			long subprocess) throws Exception {
		a.setLong(1, id);
		a.setLong(2, process);
		a.setString(3, definition);
		a.setString(4, type);
		a.setString(5, result);
		a.setLong(6, subprocess);
		a.executeUpdate();
	}

	@After
	public void tearDown() throws Exception {
		WorkflowDatabase.drop();
	}

	/**
	 * Runs the failure query for root process 1 through WorkflowProcessMO and flattens the result
	 * rows into strings. The order argument passes SearchConstraints ascending or descending
	 * straight through.
	 */
	private static List rows(Subject subject, int order) throws Exception {
		WorkflowSearchResultsMO results = new WorkflowSearchResultsMO(null, subject);
		new WorkflowProcessMO(null, subject, 1).findAllFailedActivities(results, Locale.ENGLISH, "SUBJECT", order);
		List rows = new ArrayList();
		for (Iterator it = results.getResults().iterator(); it.hasNext();) {
			RecordDetail row = (RecordDetail) it.next();
			rows.add(row.isActivity() ? row.getId() + "" : "P" + row.getSubProcessId());
		}
		return rows;
	}

	@Test
	public void failedActivitiesPagedASetOfTwoAtATime() throws Exception {
		FailedActivityPager pager = new FailedActivityPager("SUBJECT", SearchConstraints.ASCENDING_SORT, 1, 2, 1);
		List rows = new ArrayList();
		// Six pages are read although only five rows exist, so the assertion also proves that the
		// page past the end adds nothing. The ascending list 11, P3, 31, P2, 21 comes out one row
		// per page.
		for (int page = 1; page <= 6; page++) {
			for (Iterator it = pager.getPage(page).iterator(); it.hasNext();) {
				RecordDetail row = (RecordDetail) it.next();
				rows.add(row.isActivity() ? row.getId() + "" : "P" + row.getSubProcessId());
			}
		}
		assertEquals("[11, P3, 31, P2, 21]", rows.toString());
	}

	@Test
	public void failedActivitiesPagedBackASet() throws Exception {
		FailedActivityPager pager = new FailedActivityPager("SUBJECT", SearchConstraints.ASCENDING_SORT, 1, 2, 1);
		List rows = new ArrayList();
		// Trace against the ascending list: page 1 is 11, page 3 is 31, page 5 is 21, page 4 is
		// P2, and page 2 is P3. Stepping back down from page 5 must give the rows of the earlier
		// pages again.
		for (int page : new int[] { 1, 3, 5, 4, 3, 2, 1 }) {
			RecordDetail row = (RecordDetail) pager.getPage(page).get(0);
			rows.add(row.isActivity() ? row.getId() + "" : "P" + row.getSubProcessId());
		}
		assertEquals("[11, 31, 21, P2, 31, P3, 11]", rows.toString());
	}

	@Test
	public void failedActivitiesWithTheirSubprocessesSortedOnAProcessColumn() throws Exception {
		AuthenticationObject authObj = new AuthenticationObject("itim manager",
				new DistinguishedName("eruid=itim manager,ou=systemUser,ou=itim,ou=acme,dc=com"),
				new DistinguishedName("ou=acme,dc=com"));
		// The signed authentication object in the subject's private credentials is what lets the
		// query run. The empty Subject used at the end has none and must end in
		// ApplicationException.
		new PlatformSigner().sign(authObj);
		Subject subject = new Subject();
		subject.getPrivateCredentials().add(authObj);

		// the passed activity is left out; a subprocess row comes before its own activities
		assertEquals("[11, P3, 31, P2, 21]", rows(subject, SearchConstraints.ASCENDING_SORT).toString());
		// Descending order reverses the process order, but each subprocess row still comes
		// directly before its own activity.
		assertEquals("[P2, 21, P3, 31, 11]", rows(subject, SearchConstraints.DESCENDING_SORT).toString());
		try {
			rows(new Subject(), SearchConstraints.ASCENDING_SORT);
			fail("read the failed activities without a login");
		} catch (ApplicationException e) {
		}
	}
}
