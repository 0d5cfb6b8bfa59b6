/*
 * Each test uses a new database. It stores two work items of process 42. The first has two input
 * parameters and one participant whose DN is upper-cased. The second has no input and two
 * participants. The first item is read back by id and its fields and input values are compared
 * with what was written. The test then checks lookups by participant DN, and the single group that
 * findInGroups forms from MANAGER's two items.
 */
package com.ibm.itim.workflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.AssignmentGroup;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfo;
import com.ibm.itim.workflow.model.type.RelevantDataInfoVO;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Work items and their participants in WORKITEM and WI_PARTICIPANT: stored with their input
 * parameters (written through the XML object stream), read back, and found by participant.
 */
public class WorkItemStoreTest {
	private static final String MANAGER = "erglobalid=11,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String AUDITOR = "erglobalid=12,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	@Before
	public void createTables() throws Exception {
		WorkflowDatabase.create("workitems");
	}

	@After
	public void dropTables() throws Exception {
		WorkflowDatabase.drop();
	}

	/**
	 * Builds an unsaved work item whose due date is offset by activityId milliseconds: activity 7
	 * gives 1700086403007 and activity 8 gives 1700086403008, so the two items can be told apart
	 * by due date.
	 */
	private static WorkItemInfo workItem(long processId, long activityId, List input) {
		WorkItemInfo workItem = new WorkItemInfo();
		workItem.setId(KeyManager.getInstance().getNewId());
		workItem.setProcessID(processId);
		workItem.setActivityID(activityId);
		workItem.setActivityName("Manager approval");
		workItem.setActivityType("M");
		workItem.setActivitySubType("AP");
		workItem.setProcessDesignId("AccountAddApproval");
		workItem.setActivityDesignId("approve");
		workItem.setTimeCreated(new Date(1700000003000L));
		workItem.setDueDate(new Date(1700086403000L + activityId));
		workItem.setSubject("jdoe on Linux");
		workItem.setInputParameters(input);
		return workItem;
	}

	/**
	 * Stores a participant row of type "P" under a fresh id, linking participantDN to the given
	 * work item's id.
	 */
	private static void assign(WorkItemInfo workItem, String participantDN) throws Exception {
		ParticipantInfo participant = new ParticipantInfo();
		participant.setId(KeyManager.getInstance().getNewId());
		participant.setWorkItemId(workItem.getId());
		participant.setActivityParticipant(new ActivityRuntimeParticipant(new DistinguishedName(participantDN), "P"));
		WorkItemStore.getInstance().create(participant);
	}

	@Test
	public void workItemIsStoredReadBackWithItsInputAndFoundByItsParticipantsOnly() throws Exception {
		Map account = new HashMap();
		account.put("eruid", "jdoe");
		// A key with a null value and a nested list both have to survive the round trip, because
		// the map is later compared whole with assertEquals.
		account.put("erpassword", null);
		List roles = new ArrayList();
		roles.add("cn=Sales");
		account.put("roles", roles);
		List input = new ArrayList();
		// The description holds a newline, which the read-back check requires to come back
		// unchanged.
		input.add(new RelevantDataInfoVO(42, "account", "Map", null, "Account", "Subject", "line one\nline two", account));
		input.add(new RelevantDataInfoVO(42, "due", "Date", null, "Due", null, null, new Date(1700000000000L)));
		WorkItemInfo first = workItem(42, 7, input);
		WorkItemStore.getInstance().create(first);
		// The only participant of the first item is the upper-cased DN, yet the lower-case lookup
		// later finds both items, so the DN match ignores case.
		assign(first, MANAGER.toUpperCase());
		// A null input list is stored without error.
		WorkItemInfo second = workItem(42, 8, null);
		WorkItemStore.getInstance().create(second);
		assign(second, MANAGER);
		assign(second, AUDITOR);

		WorkItemInfo read = WorkItemStore.getInstance().getInfo(first.getId());
		assertEquals(7, read.getActivityID());
		// 1700086403000 + 7, the offset given for activity 7.
		assertEquals(new Date(1700086403007L), read.getDueDate());
		assertEquals(new Date(1700000003000L), read.getTimeCreated());
		RelevantDataInfo accountData = (RelevantDataInfo) read.getInputParameters().get(0);
		assertEquals("line one\nline two", accountData.getDescription());
		assertEquals(account, accountData.getValue());
		assertEquals(new Date(1700000000000L), ((RelevantDataInfo) read.getInputParameters().get(1)).getValue());

		Collection managers = WorkItemStore.getInstance().findByParticipantDN(MANAGER);
		// Two items: the first through its upper-case row and the second through its own MANAGER
		// row.
		assertEquals(2, managers.size());
		Collection auditors = WorkItemStore.getInstance().findByParticipantDN(AUDITOR);
		assertEquals(1, auditors.size());
		assertEquals(second.getId(), ((WorkItemInfo) auditors.iterator().next()).getId());
		// A DN with no rows yields an empty collection rather than null.
		assertTrue(WorkItemStore.getInstance().findByParticipantDN("erglobalid=13,dc=com").isEmpty());

		Collection groups = WorkItemStore.getInstance().findInGroups(MANAGER);
		assertEquals(1, groups.size());
		AssignmentGroup group = (AssignmentGroup) groups.iterator().next();
		// Both of MANAGER's items fall into one group counting 2. Its due date is the first item's
		// 1700086403007, which is also the earlier of the two.
		assertEquals(2, group.getCount());
		assertEquals(new Date(1700086403007L), group.getDueDate());
	}
}
