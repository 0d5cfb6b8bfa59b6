/*
 * Each test starts from a new in-memory workflow database holding one work item and two
 * participant rows, MANAGER and AUDITOR, and the database is dropped afterwards. The single test
 * runs in a fixed order because each step depends on the lock state the previous one left. MANAGER
 * takes the lock and AUDITOR is refused both lock and unlock. After delegation, AUDITOR can unlock
 * and MANAGER can lock again. The due date is then deferred, and MANAGER's participation moves to
 * NEW_MANAGER. Owner checks compare lower-cased DN strings, so the case the store returns does not
 * matter.
 */
package com.ibm.itim.workflow.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.workflow.model.type.ActivityRuntimeParticipant;
import com.ibm.itim.workflow.model.type.KeyManager;
import com.ibm.itim.workflow.model.type.ParticipantInfo;
import com.ibm.itim.workflow.model.type.WorkItemInfo;
import com.ibm.itim.workflow.model.type.WorkflowDatabase;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Work items of two participants locked, delegated, deferred and handed to a new participant.
 */
public class WorkItemManagerTest {
	private static final DistinguishedName MANAGER = new DistinguishedName("eruid=manager,ou=systemuser,ou=itim,ou=acme,dc=com");
	private static final DistinguishedName AUDITOR = new DistinguishedName("eruid=auditor,ou=systemuser,ou=itim,ou=acme,dc=com");
	private static final DistinguishedName NEW_MANAGER = new DistinguishedName("eruid=newmanager,ou=systemuser,ou=itim,ou=acme,dc=com");
	/**
	 * Due date stored in setup; deferring by 2 days must add 2 × 86,400,000 = 172,800,000 ms to
	 * it.
	 */
	private static final long DUE = 1700086403000L;

	private final WorkItemManager manager = WorkItemManager.getInstance();
	/**
	 * Set during setup and read by owners() and the test, so each test sees the id of its own
	 * freshly stored work item.
	 */
	private long workItemId;

	@Before
	public void workItem() throws Exception {
		// Must run before any key is drawn or row stored, because the calls below write into the
		// tables this creates.
		WorkflowDatabase.create("workitems");
		KeyManager keys = KeyManager.getInstance();
		WorkItemInfo workItem = new WorkItemInfo();
		workItem.setId(workItemId = keys.getNewId());
		workItem.setProcessID(keys.getNewId());
		workItem.setActivityID(keys.getNewId());
		workItem.setActivityName("Manager approval");
		workItem.setActivityType("M");
		workItem.setActivitySubType("AP");
		workItem.setTimeCreated(new Date(1700000003000L));
		workItem.setDueDate(new Date(DUE));
		WorkItemStore.getInstance().create(workItem);
		// One participant row per DN, each with its own id and both pointing at the same work
		// item, so owners() starts with exactly these two.
		for (DistinguishedName dn : new DistinguishedName[] { MANAGER, AUDITOR }) {
			ParticipantInfo participant = new ParticipantInfo();
			participant.setId(keys.getNewId());
			participant.setWorkItemId(workItemId);
			participant.setActivityParticipant(new ActivityRuntimeParticipant(dn, "U"));
			WorkItemStore.getInstance().create(participant);
		}
	}

	@After
	public void drop() throws Exception {
		// Removes every table and restores the data-source connection factory, so the next test's
		// setup begins empty.
		WorkflowDatabase.drop();
	}

	/**
	 * Lower-cases each DN's string before adding it, so membership checks match whatever case the
	 * store hands back.
	 */
	private Set owners() throws Exception {
		Set owners = new HashSet();
		for (Iterator i = manager.getOwners(workItemId).iterator(); i.hasNext();)
			owners.add(((DistinguishedName) i.next()).getAsString().toLowerCase());
		return owners;
	}

	@Test
	public void lockDelegateDeferAndChangeParticipant() throws Exception {
		assertEquals(new HashSet(java.util.Arrays.asList(MANAGER.getAsString().toLowerCase(),
				AUDITOR.getAsString().toLowerCase())), owners());

		manager.lock(workItemId, MANAGER);
		try {
			// fail() throws an AssertionError, which the WorkItemManagerException handler does not
			// catch, so a second lock that succeeds fails the test.
			manager.lock(workItemId, AUDITOR);
			fail("locked twice");
		} catch (WorkItemManagerException e) {
			assertEquals("com.ibm.itim.workflow.WorkItemMissing", e.getMessageId());
		}
		try {
			// AUDITOR does not hold the lock, so this is refused with the same message id as the
			// second lock.
			manager.unlock(workItemId, AUDITOR);
			fail("unlocked by another");
		} catch (WorkItemManagerException e) {
			assertEquals("com.ibm.itim.workflow.WorkItemMissing", e.getMessageId());
		}
		// the holder of the lock hands it on; the new holder may unlock it
		manager.delegate(workItemId, AUDITOR, MANAGER);
		// This succeeds only because delegation made AUDITOR the holder; before that, the same
		// call was refused.
		manager.unlock(workItemId, AUDITOR);
		// Succeeds only if the unlock above released the lock.
		manager.lock(workItemId, MANAGER);

		manager.defer(workItemId, 2);
		assertEquals(DUE + 2L * 24 * 60 * 60 * 1000, WorkItemStore.getInstance().getDueDate(workItemId).getTime());

		// Takes no work item id and works from the two DNs alone; the database holds only this
		// test's work item.
		manager.changeParticipant(MANAGER, NEW_MANAGER);
		assertTrue(owners().contains(NEW_MANAGER.getAsString().toLowerCase()));
		assertTrue(!owners().contains(MANAGER.getAsString().toLowerCase()));
		// Exactly one work item is found, because setup stored only one and gave MANAGER one row
		// on it.
		assertEquals(1, WorkItemStore.getInstance().findByParticipantDN(NEW_MANAGER.getAsString()).size());
	}
}
