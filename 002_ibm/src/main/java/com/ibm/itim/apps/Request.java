package com.ibm.itim.apps;

import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.ejb.request.RequestManagerHome;
import com.ibm.itim.util.EJBFactory;
import com.ibm.itim.workflow.model.WorkflowProcess;
import com.ibm.itim.workflow.model.type.WorkflowState;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;
import javax.security.auth.Subject;

/**
 * A request submitted to the server: the workflow process that carries it out, by its id. Its
 * status is {@link #PENDING} while the process runs, then {@link #SUCCESS}, {@link #FAILED} or
 * {@link #WARNING} as the process ended.
 */
public class Request {
	public static final int PENDING = 1;
	public static final int SUCCESS = 2;
	public static final int FAILED = 3;
	public static final int WARNING = 4;

	static final String SESSION_BEAN_CREATION_ERROR = "com.ibm.itim.apps.SESSION_BEAN_CREATION_ERROR";

	private final PlatformContext platform;
	private final Subject subject;
	private final long id;

	public Request(PlatformContext platform, Subject subject, long id) {
		this.platform = platform;
		this.subject = subject;
		this.id = id;
	}

	/** The id of the workflow process of the request. */
	public long getID() {
		return id;
	}

	public int getStatus() throws ApplicationException, RemoteException {
		// Each call creates its own session bean and removes it in finally, even when the read
		// fails.
		RequestManager manager = requestManager();
		try {
			return statusOf(readProcess(manager));
		} finally {
			release(manager);
		}
	}

	/** Stops the process of the request. */
	public void abort() throws ApplicationException, RemoteException {
		RequestManager manager = requestManager();
		try {
			abortProcess(manager);
		} finally {
			release(manager);
		}
	}

	protected WorkflowProcess readProcess(RequestManager manager) throws ApplicationException, RemoteException {
		// The subject must carry an authentication object, else ApplicationException is thrown
		// before any server call.
		return manager.getWorkflowProcess(AuthenticationObjectExtractor.getAuthenticationObject(subject), id);
	}

	protected void abortProcess(RequestManager manager) throws ApplicationException, RemoteException {
		manager.abortProcess(AuthenticationObjectExtractor.getAuthenticationObject(subject), id);
	}

	/**
	 * The status of a request carried out by that process: pending until the process is closed,
	 * failed when it was aborted or terminated, else as its result says (SF failure, SW warning,
	 * SS success).
	 */
	static int statusOf(WorkflowProcess process) {
		// A process that cannot be found counts as failed.
		if (process == null)
			return FAILED;
		String state = process.getState();
		if (!WorkflowState.isClosedState(state))
			return PENDING;
		// Checked before the result, so an aborted or terminated process is failed whatever its
		// result says.
		if (WorkflowState.ABORTED.equals(state) || WorkflowState.TERMINATED.equals(state))
			return FAILED;
		String result = process.getResult();
		if ("SF".equals(result))
			return FAILED;
		if ("SW".equals(result))
			return WARNING;
		// Any other result, null included, counts as success.
		return SUCCESS;
	}

	static RequestManager requestManager() throws ApplicationException, RemoteException {
		try {
			RequestManagerHome home = (RequestManagerHome) EJBFactory.getHome("enroleejb.RequestManagerHome",
					RequestManagerHome.class);
			return home.create();
		} catch (NamingException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		} catch (CreateException e) {
			throw new ApplicationException(SESSION_BEAN_CREATION_ERROR, e);
		}
	}

	static void release(RequestManager manager) {
		try {
			// Removal failures are ignored so they never replace the outcome of the call itself.
			manager.remove();
		} catch (RemoteException | RemoveException e) {
			// the container drops the instance itself
		}
	}
}
