/*
 * Each test runs on a new "workflowstore" database. The first test stores a process, a START and
 * an approve activity, and a work item on the approve activity with one upper-cased participant.
 * It then reads each one back and runs the lookup queries. The second test reads one process twice
 * and writes the first copy. Writing the stale second copy must then fail with
 * ProcessUpdateConflict and leave the first write intact. The third test increments two copies of
 * one synch point and expects the store to keep both increments.
 */
package com.ibm.itim.workflow.model.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.engine.WorkItemStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkflowStoreTest {
	private static final String MANAGER = "erglobalid=11,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";
	private static final String AUDITOR = "erglobalid=12,ou=0,ou=people,erglobalid=00000000000000000000,ou=acme,dc=com";

	@Before
	public void createTables() throws Exception {
		WorkflowDatabase.create("workflowstore");
	}

	@After
	public void dropTables() throws Exception {
		WorkflowDatabase.drop();
	}

	/**
	 * Root id equals the process id, making it its own root. It is RUNNING, so the tenant's active
	 * lookup counts it.
	 */
	private static ProcessInfoOC process(long id) {
		ProcessInfoOC process = new ProcessInfoOC();
		process.setId(id);
		process.setRootProcessID(id);
		process.setName("Account add approval");
		process.setProcessType("AA");
		process.setProcessDefID("AccountAddApproval");
		process.setState(WorkflowState.RUNNING);
		process.setRequester(new WorkflowRequester("P", new DistinguishedName(MANAGER)));
		process.setRequesterName("Manager");
		process.setTenantDN(new DistinguishedName("ou=acme,dc=com"));
		process.setSubject("jdoe on Linux");
		process.setTimeSubmitted(new Date(1700000000000L));
		process.setTimeStarted(new Date(1700000001000L));
		return process;
	}

	/**
	 * Every activity is stored at index 0, the index that getInfo later looks up together with the
	 * definition id.
	 */
	private static ActivityInfoOC activity(long id, long processId, String defId, String type) {
		ActivityInfoOC activity = new ActivityInfoOC();
		activity.setId(id);
		activity.setProcessId(processId);
		activity.setActivityDefId(defId);
		activity.setIndex(0);
		activity.setName(defId);
		activity.setActivityType(type);
		activity.setState(WorkflowState.RUNNING);
		activity.setTimeStarted(new Date(1700000002000L));
		return activity;
	}

	@Test
	public void processWithTwoActivitiesAndAWorkItemIsStoredReadBackAndFoundByParticipant() throws Exception {
		KeyManager keys = KeyManager.getInstance();
		long processId = keys.getNewId();
		ProcessStore.getInstance().create(process(processId));
		long startId = keys.getNewId();
		long approveId = keys.getNewId();
		// START is type "R" and approve is "M", so excluding "M" leaves only START.
		ActivityStore.getInstance().create(activity(startId, processId, "START", "R"));
		ActivityStore.getInstance().create(activity(approveId, processId, "approve", "M"));

		WorkItemInfo workItem = new WorkItemInfo();
		workItem.setId(keys.getNewId());
		workItem.setProcessID(processId);
		workItem.setActivityID(approveId);
		workItem.setActivityName("Manager approval");
		workItem.setActivityType("M");
		workItem.setActivitySubType("AP");
		workItem.setProcessDesignId("AccountAddApproval");
		workItem.setActivityDesignId("approve");
		workItem.setTimeCreated(new Date(1700000003000L));
		workItem.setDueDate(new Date(1700086403000L));
		workItem.setSubject("jdoe on Linux");
		List input = new ArrayList();
		input.add(new RelevantDataInfoVO(processId, "account", "String", null, "Account", "Subject", null, "jdoe"));
		workItem.setInputParameters(input);
		WorkItemStore.getInstance().create(workItem);
		ParticipantInfo participant = new ParticipantInfo();
		participant.setId(keys.getNewId());
		participant.setWorkItemId(workItem.getId());
		// The DN is upper-cased, yet the lower-case lookup below finds the item, so participant
		// matching ignores case.
		participant.setActivityParticipant(new ActivityRuntimeParticipant(new DistinguishedName(MANAGER.toUpperCase()), "P"));
		WorkItemStore.getInstance().create(participant);

		ProcessInfo read = ProcessStore.getInstance().getInfo(processId);
		assertEquals("AccountAddApproval", read.getProcessDefID());
		assertEquals(WorkflowState.RUNNING, read.getState());
		// The requester DN comes back as the exact lower-case string it was built from.
		assertEquals(MANAGER, read.getRequester().getDistinguishedName().getAsString());
		assertEquals(new Date(1700000001000L), read.getTimeStarted());
		assertEquals(1, ProcessStore.getInstance().findActiveByTenant("ou=acme,dc=com").size());

		ActivityInfo approve = ActivityStore.getInstance().getInfo(true, processId, "approve", 0);
		assertEquals(approveId, approve.getId());
		assertEquals("M", approve.getActivityType());
		assertEquals(1, ActivityStore.getInstance().findByProcessExceptType(processId, "M").size());
		// approve, the only "M" activity of this root process, is the first pending manual
		// activity returned.
		assertEquals(approveId, ((ActivityInfo) ActivityStore.getInstance().findPendingManualActivitiesByRootProcessId(processId, 10).iterator().next()).getId());

		Collection mine = WorkItemStore.getInstance().findByParticipantDN(MANAGER);
		assertEquals(1, mine.size());
		WorkItemInfo found = (WorkItemInfo) mine.iterator().next();
		assertEquals(approveId, found.getActivityID());
		assertEquals(new Date(1700086403000L), found.getDueDate());
		// Input parameters are filled in on items returned by the participant lookup, not only on
		// getInfo.
		assertEquals("jdoe", ((RelevantDataInfo) found.getInputParameters().get(0)).getValue());
		assertTrue(WorkItemStore.getInstance().findByParticipantDN(AUDITOR).isEmpty());
	}

	@Test
	public void aCriticalFieldIsWrittenOnlyOverTheValueItWasReadWith() throws Exception {
		long processId = KeyManager.getInstance().getNewId();
		ProcessStore.getInstance().create(process(processId));
		// Two separate reads of the same row, both holding RUNNING, stand in for two writers.
		ProcessInfo first = ProcessStore.getInstance().getInfo(processId);
		ProcessInfo second = ProcessStore.getInstance().getInfo(processId);

		first.setState(WorkflowState.COMPLETED);
		first.setComment("approved");
		// The stored state moves from RUNNING to COMPLETED, and the comment is written with it.
		ProcessStore.getInstance().update(first);
		second.setState(WorkflowState.ABORTED);
		try {
			// second still carries the RUNNING it was read with, which no longer matches the
			// stored COMPLETED, so the update is refused. The fail() AssertionError is not caught
			// by the EntityServiceFailure handler.
			ProcessStore.getInstance().update(second);
			fail("a state read before another writer's change overwrote it");
		} catch (EntityServiceFailure e) {
			assertEquals("com.ibm.itim.workflow.ProcessUpdateConflict", e.getMessageId());
		}
		ProcessInfo stored = ProcessStore.getInstance().getInfo(processId);
		assertEquals(WorkflowState.COMPLETED, stored.getState());
		assertEquals("approved", stored.getComment());
		// The only process is now COMPLETED, so no active process is found.
		assertTrue(ProcessStore.getInstance().findActive(null).isEmpty());
	}

	@Test
	public void arrivalsCountedInTwoTransactionsAtAJoinAddUp() throws Exception {
		long processId = KeyManager.getInstance().getNewId();
		// One synch point keyed by process, "END" and 0, read twice into independent copies.
		SynchPointStore.getInstance().create(new SynchPointInfoOC(processId, "END", 0));
		SynchPointInfoOC first = SynchPointStore.getInstance().getInfo(processId, "END", 0);
		SynchPointInfoOC second = SynchPointStore.getInstance().getInfo(processId, "END", 0);
		// Each copy goes from 0 to 1 locally.
		first.incrementArrivalCount();
		second.incrementArrivalCount();
		SynchPointStore.getInstance().update(first);
		// If this update simply overwrote the row with its own value, the count would stay 1.
		// Expecting 2 means each update adds its increment to what is stored.
		SynchPointStore.getInstance().update(second);
		assertEquals(2, SynchPointStore.getInstance().getInfo(processId, "END", 0).getArrivalCount());
	}
}
