/*
 * Wraps one workflow activity, known only by its id, in calls to the RequestManager session bean.
 * Each method makes its own bean through WorkflowAssignmentMO.bean(), calls it with the subject's
 * authentication object and the id, and releases the bean in a finally block. getContainer and
 * getAssignments wrap what the bean returns in new managed objects that share this platform and
 * subject.
 */
package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;

/**
 * Managed object for an activity of a workflow process, by the activity's id.
 */
public class WorkflowActivityMO implements ManagedObject {
	private final PlatformContext platform;
	private final Subject subject;
	/**
	 * The activity id passed to every bean call; it is fixed at construction.
	 */
	private final long id;

	public WorkflowActivityMO(PlatformContext platform, Subject subject, long id) {
		this.platform = platform;
		this.subject = subject;
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public Activity getData() throws ApplicationException, RemoteException {
		// Each call gets a fresh bean, and release in finally removes it whether the call returns
		// or throws.
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			return bean.getActivity(authObj(), id);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The process the activity belongs to. */
	public WorkflowProcessMO getContainer() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			// Only the id of the returned process is kept; the new WorkflowProcessMO reads it
			// again through its own bean calls, as the same subject.
			WorkflowProcess process = bean.getActivityContainer(authObj(), id);
			return new WorkflowProcessMO(platform, subject, process.getId());
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The work items of the activity, as assignment managed objects. */
	public Collection getAssignments() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			Collection result = new ArrayList();
			Collection assignments = bean.getAssignments(authObj(), id);
			// A null collection from the bean gives an empty result instead of a
			// NullPointerException.
			if (assignments != null)
				for (Iterator it = assignments.iterator(); it.hasNext();)
					result.add(new WorkflowAssignmentMO(platform, subject, ((Assignment) it.next()).getId()));
			return result;
		} catch (EnroleAuthorizationException e) {
			throw new ApplicationException(e.getMessageId(), e);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The audit history of the activity. */
	public List getHistory() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			return bean.getActivityHistory(authObj(), id);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/**
	 * Read from the subject on every call rather than held in a field.
	 */
	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
}
