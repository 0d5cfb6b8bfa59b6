package com.ibm.itim.workflow.model;

import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.model.type.EventAuditInfo;
import com.ibm.itim.workflow.model.type.ProcessResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An activity of a running process as a client of the workflow sees it: its work items, the
 * subprocesses it started, its history, its result.
 */
public class ActivityEntity extends ExecutionEntity {
	public ActivityEntity(Activity activity) {
		setValueObject(activity);
	}

	/** The activity of the given id; null where there is none. */
	public static ActivityEntity getActivity(long activityId) throws WorkflowException {
		// An entity over an empty Activity, used only to reach the process manager and wrap errors
		// from a static method.
		ActivityEntity lookup = new ActivityEntity(new Activity());
		try {
			Activity activity = lookup.getProcessManager().getActivityInfo(activityId);
			// No activity in the store gives null, not an entity over nothing.
			return activity == null ? null : new ActivityEntity(activity);
		} catch (RemoteException e) {
			// A remote failure becomes a WorkflowException through wrap, tagged with the method
			// name.
			throw lookup.wrap("getActivity", e);
		}
	}

	public Activity getValueObject() {
		return (Activity) super.getValueObject();
	}

	/** The process this activity belongs to. */
	public WorkflowProcessEntity getContainer() throws WorkflowException {
		// This is the model's ProcessManager, not the admin EJB imported above. The names clash,
		// so it is written in full.
		return new com.ibm.itim.workflow.model.ProcessManager().getProcess(getValueObject().getProcessId());
	}

	/** Completes this (pending) activity with the given result. */
	public void complete(ActivityResult result) throws WorkflowException {
		try {
			// The result's four parts are copied into the store's ProcessResult type.
			getProcessManager().completePendingActivity(getId(), new ProcessResult(result.getStatus(), result.getSummary(),
					result.getDescription(), result.getDetail()));
		} catch (RemoteException e) {
			throw wrap("complete", e);
		}
	}

	public void setResult(String summary, String detail) throws WorkflowException {
		try {
			getProcessManager().updateActivityResult(getId(), summary, detail);
		} catch (RemoteException e) {
			throw wrap("setResult", e);
		}
	}

	/** The work items of this activity. */
	public Collection getAssignments() throws WorkflowException {
		try {
			// Each call builds a new Vector of new entities; nothing is cached.
			Collection assignments = new Vector();
			Iterator it = getProcessManager().getAssignments(getId()).iterator();
			while (it.hasNext())
				assignments.add(new AssignmentEntity((Assignment) it.next())); // the store gives assignments, a work item among them
			return assignments;
		} catch (RemoteException e) {
			throw wrap("getAssignments", e);
		}
	}

	/** The subprocesses this activity started. */
	public Collection getChildren() throws WorkflowException {
		try {
			ProcessManager pManager = getProcessManager();
			Collection children = new Vector();
			// Subprocesses are looked up by process id and activity id together.
			Iterator it = pManager.getSubprocessesForActivity(getValueObject().getProcessId(), getId()).iterator();
			while (it.hasNext())
				children.add(new WorkflowProcessEntity((WorkflowProcess) it.next()));
			return children;
		} catch (RemoteException e) {
			throw wrap("getChildren", e);
		}
	}

	/** The events of this activity. */
	public List getHistory() throws WorkflowException {
		try {
			Activity activity = getValueObject();
			List history = new ArrayList();
			// The log is read by process id, activity id and activity name.
			Iterator it = getProcessManager().getActivityLog(activity.getProcessId(), getId(), activity.getName()).iterator();
			while (it.hasNext())
				history.add(WorkflowProcessEntity.getEventAudit((EventAuditInfo) it.next()));
			return history;
		} catch (RemoteException e) {
			throw wrap("getHistory", e);
		}
	}

	public void auditEvent(Object audit) throws WorkflowException {
		// Narrows to EventAudit; any other type fails with a ClassCastException.
		auditEvent((EventAudit) audit);
	}
}
