package com.ibm.itim.apps.workflow;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthenticationObjectExtractor;
import com.ibm.itim.apps.ManagedObject;
import com.ibm.itim.apps.PlatformContext;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.ejb.home.PlatformSigner;
import com.ibm.itim.apps.ejb.organization.FailedRequestDetailDAO;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.workflow.model.Activity;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.security.auth.Subject;

/**
 * Managed object for a workflow process (the carrying out of a request), by the process id.
 */
public class WorkflowProcessMO implements ManagedObject {
	static final String FAILED_ACTIVITIES_NOT_READ = "com.ibm.itim.apps.workflow.FAILED_ACTIVITIES_NOT_READ";
	/** The failed activities are read in one page set, as many as there are. */
	private static final int ALL = Integer.MAX_VALUE - 10;

	private final PlatformContext platform;
	private final Subject subject;
	private final long id;

	public WorkflowProcessMO(PlatformContext platform, Subject subject, long id) {
		this.platform = platform;
		this.subject = subject;
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public WorkflowProcess getData() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			return bean.getWorkflowProcess(authObj(), id);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** Stops the process. */
	public void abort() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			bean.abortProcess(authObj(), id);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The activities of the process, as activity managed objects. */
	public Collection getActivities() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			Collection result = new ArrayList();
			Collection activities = bean.getActivities(authObj(), id);
			// A null from the bean gives an empty collection, never null.
			if (activities != null)
				for (Iterator it = activities.iterator(); it.hasNext();)
					result.add(new WorkflowActivityMO(platform, subject, ((Activity) it.next()).getId()));
			return result;
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The processes this one started, as process managed objects. */
	public Collection getChildren() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			Collection result = new ArrayList();
			Collection children = bean.getChildrenProcesses(authObj(), id);
			if (children != null)
				for (Iterator it = children.iterator(); it.hasNext();)
					result.add(new WorkflowProcessMO(platform, subject, ((WorkflowProcess) it.next()).getId()));
			return result;
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/** The audit history of the process. */
	public List getHistory() throws ApplicationException, RemoteException {
		RequestManager bean = WorkflowAssignmentMO.bean();
		try {
			return bean.getProcessHistory(authObj(), id);
		} finally {
			WorkflowAssignmentMO.release(bean);
		}
	}

	/**
	 * Fills the results with the rows (RecordDetail) of the process failure report: the activities
	 * of this process and of the processes it started that did not end in success, a subprocess
	 * row followed by its own activities, sorted on the column (SUBJECT, REQUESTEE_NAME, ...) in
	 * the order given (SearchConstraints.ASCENDING_SORT or DESCENDING_SORT). The rows are
	 * localized for the locale when they are shown.
	 */
	public void findAllFailedActivities(WorkflowSearchResultsMO results, Locale locale, String sortBy, int sortOrder)
			throws ApplicationException, RemoteException {
		// The caller's authentication object is checked with PlatformSigner first, outside the
		// try. Whatever the check throws is not wrapped as FAILED_ACTIVITIES_NOT_READ. This method
		// reads through the DAO, not through a RequestManager bean, so no bean is created or
		// released.
		new PlatformSigner().verify(authObj());
		FailedRequestDetailDAO dao = new FailedRequestDetailDAO();
		try {
			// The sort is set before execute(), so the rows come back already in the requested
			// order.
			dao.setSortInfo(sortBy, sortOrder);
			// ALL stays 10 below Integer.MAX_VALUE, so adding up to 10 to the set size cannot
			// overflow an int.
			dao.setSetSize(ALL);
			results.setResults(dao.execute(id));
		} catch (Exception e) {
			throw new ApplicationException(FAILED_ACTIVITIES_NOT_READ, new Object[] { String.valueOf(id), e.toString() }, e);
		}
	}

	private AuthenticationObject authObj() throws ApplicationException {
		return AuthenticationObjectExtractor.getAuthenticationObject(subject);
	}
}
