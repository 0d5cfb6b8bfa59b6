/*
 * Both tests run on a new "workflowhistory" database. The first draws 250 ids from KeyManager and
 * requires each one to be larger than the one before and never repeated. The second stores a state
 * event, an assignment event and a data event for one process through AuditLog. It reads them back
 * as their own subclasses, in the order written, which is also their timestamp order. It then
 * filters them by event type and by activity.
 */
package com.ibm.itim.workflow.model.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.model.DistinguishedName;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorkflowHistoryTest {
	@Before
	public void createTables() throws Exception {
		WorkflowDatabase.create("workflowhistory");
	}

	@After
	public void dropTables() throws Exception {
		WorkflowDatabase.drop();
	}

	@Test
	public void idsStayUniqueAcrossTheBlocksTakenFromTheDatabase() {
		Set ids = new HashSet();
		// Starts at 0, so the first id only has to be positive.
		long last = 0;
		for (int i = 0; i < 250; i++) {
			long id = KeyManager.getInstance().getNewId();
			assertTrue(id > last);
			// Set.add returns false for an id already seen, which catches a repeat even if the
			// ordering check passed.
			assertTrue(ids.add(Long.valueOf(id)));
			last = id;
		}
	}

	@Test
	public void eventsAreWrittenAndReadBackAsTheirKindByProcessTypeAndActivity() throws Exception {
		long processId = KeyManager.getInstance().getNewId();
		StateEventAuditInfo state = new StateEventAuditInfo();
		state.setId(KeyManager.getInstance().getNewId());
		state.setProcessID(processId);
		state.setTimeStamp(new Date(1700000000000L));
		state.setOldState(WorkflowState.INITIAL);
		state.setNewState(WorkflowState.RUNNING);
		AuditLog.create(state);

		AssignmentEventAuditInfo assignment = new AssignmentEventAuditInfo();
		assignment.setId(KeyManager.getInstance().getNewId());
		assignment.setProcessID(processId);
		// Only the assignment event carries activity 77, so the activity lookup returns one event.
		assignment.setActivityID(77);
		assignment.setTimeStamp(new Date(1700000001000L));
		assignment.setParticipant(new ActivityRuntimeParticipant(new DistinguishedName("erglobalid=11,dc=com"), "P"));
		assignment.setSource(new WorkflowRequester("U", "admin"));
		AuditLog.create(assignment);

		DataEventAuditInfo data = new DataEventAuditInfo();
		// The type "PI" is what findByProcessAndType later selects on.
		data.setEventType("PI");
		data.setId(KeyManager.getInstance().getNewId());
		data.setProcessID(processId);
		data.setTimeStamp(new Date(1700000002000L));
		data.setName("account");
		data.setNewData("<account/>");
		AuditLog.create(data);

		Collection all = AuditLog.findByProcess(processId);
		assertEquals(3, all.size());
		Iterator it = all.iterator();
		// The casts fail with ClassCastException unless each row comes back as the subclass it was
		// written as, in this order.
		StateEventAuditInfo readState = (StateEventAuditInfo) it.next();
		assertEquals(WorkflowState.RUNNING, readState.getNewState());
		assertEquals(new Date(1700000000000L), readState.getTimeStamp());
		AssignmentEventAuditInfo readAssignment = (AssignmentEventAuditInfo) it.next();
		assertEquals("erglobalid=11,dc=com", readAssignment.getParticipant().getDistinguishedName().getAsString());
		assertEquals("admin", readAssignment.getSource().getId());

		Collection initial = AuditLog.findByProcessAndType(processId, "PI");
		assertEquals("<account/>", ((DataEventAuditInfo) initial.iterator().next()).getNewData());
		// With null as the type, both assertions together show no type filter is applied and the
		// one activity-77 event is returned.
		assertEquals(1, AuditLog.findByActivity(processId, 77, null).size());
		// The only activity-77 event is not of type "CM", so adding that filter leaves nothing.
		assertTrue(AuditLog.findByActivity(processId, 77, "CM").isEmpty());
	}
}
