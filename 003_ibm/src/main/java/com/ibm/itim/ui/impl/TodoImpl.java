package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.AuthorizationException;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.apps.workflow.WorkflowProcessMO;
import com.ibm.itim.dataservices.model.DistinguishedName;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DetailedPerson;
import com.ibm.itim.ui.api.DetailedSearch;
import com.ibm.itim.ui.api.DetailedTodo;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Todo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.ui.impl.ejb.EJBReferenceFactory;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.webclient.request.RequestUtil;
import com.ibm.itim.workflow.admin.ejb.ProcessManager;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Implementation of a todo, which represents data about one pending activity
 * 
 */
public class TodoImpl implements Todo, DetailedTodo {

	private final static String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	protected static Logger logger = Logger.getLogger(TodoImpl.class.getPackage().getName());

	/**
	 * The assignment data
	 */
	protected Assignment assignment;

	/**
	 * The lock owner
	 */
	private Person lockOwner;

	/**
	 * Set when lock succeeds and cleared when unlock succeeds
	 */
	private boolean lockedLocally = false;

	/**
	 * The HTTP session
	 */
	protected HttpSession session;

	/**
	 * Used to instantiate EJB references
	 */
	protected EJBReferenceFactory ejbReferenceFactory;

	/**
	 * The todo's description
	 */
	private String description;

	/**
	 * Determine if this todo has been completed, that is, approved or rejected.
	 * We start with an initial value of false.
	 */
	protected boolean isComplete = false;

	/**
	 * The related workflow process
	 */
	private WorkflowProcess wfProcess;
	
	/**
	 * Defaults to an empty string, so getProcessName never returns null unless setProcessName is
	 * given null.
	 */
	private String processName = "";

	/**
	 * Get the root workflow process of the process this todo belongs to.
	 * 
	 * @return the root workflow process for this todo
	 * @throws ITIMUIException
	 *             if any problem occurs during the call to get the root
	 *             workflow process
	 */
	protected WorkflowProcess getRootWorkflowProcess() throws ITIMUIException {
		WorkflowProcess rootWFProcess = null;
		ProcessManager processManager = null;
		try {
			processManager = ejbReferenceFactory.getProcessManager();
			// Resolves the root process fresh on every call, unlike getWorkflowProcess, so callers
			// such as requestedBy and getRootRequest each make a remote round trip.
			rootWFProcess = processManager.getRootProcess(assignment.getProcessId());

		} catch (java.rmi.RemoteException e) {
			String key = "ERROR_REMOTE_EXCEPTION";
			logger.log(Level.SEVERE, key, e);
			throw new ITIMUIException(key, e);

		} finally {
			// If getProcessManager threw, processManager is still null; the resulting
			// NullPointerException is swallowed here so the original exception propagates
			// unchanged.
			try {
				processManager.remove();
			} catch (Throwable t) {
			}
		}
		return rootWFProcess;
	}

	protected WorkflowProcess getWorkflowProcess() throws ITIMUIException {

		if (wfProcess == null) {
			try {
				WorkflowProcessMO wfpMO = new WorkflowProcessMO(ServerCallUtils.getPlatformContext(),
						ServerCallUtils.getJaasSubject(session), assignment.getProcessId());
				wfProcess = wfpMO.getData();
			} catch (java.rmi.RemoteException e) {

				String key = "ERROR_REMOTE_EXCEPTION";
				logger.log(Level.SEVERE, key, e);
				throw new ITIMUIException(key, e);
			} catch (ApplicationException e) {

				String key = "ERROR_APPLICATION";
				logger.log(Level.SEVERE, key, e);
				throw new ITIMUIException(key, e);
			}

		}

		return wfProcess;
	}

	/**
	 * Constructor with an empty assignment.
	 * 
	 * @param session
	 *            The HTTP session
	 */
	public TodoImpl(HttpSession session) {
		this(session, new Assignment());
	}

	/**
	 * Constructor
	 * 
	 * @param session
	 *            The HTTP session
	 * @param assignment
	 *            The assignment data for this todo
	 */
	public TodoImpl(HttpSession session, Assignment assignment) {
		this.session = session;
		this.ejbReferenceFactory = new EJBReferenceFactory(session);
		this.assignment = assignment;
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getDescription()
	 */
	public String getDescription() {
		// The description is computed once. An empty result is cached as "" and returned without
		// further parsing on later calls.
		if (description != null) {
			return description;
		}

		description = assignment.getDescription();

		if (description == null || description.trim().length() <= 0) {
			description = "";
			return description;
		}

		// On a parse failure the raw assignment description is kept and returned, so callers may
		// see unlocalized text rather than an exception.
		try {
			description = new RequestUtil().parseXTTLWithLocale(description, (Locale) session
					.getAttribute("browserLocale"));
		} catch (ApplicationException ae) {
			logger.fine(ae.getMessage());
		} catch (MissingResourceException mrex) {
			logger.fine(mrex.getMessage());
		}

		return description;
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getDueDate()
	 */
	public Date getDueDate() {
		return assignment.getDueDate();
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getLockOwner()
	 */
	public Person getLockOwner() throws ITIMUIException {

		// Looks the owner up only when nothing is cached, so an owner set by lock or assign takes
		// precedence over the assignment's recorded owner.
		if (lockOwner == null && assignment.getLockOwner() != null) {
			DetailedSearch search = (DetailedSearch) AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
			lockOwner = search.getPersonByDNStr(assignment.getLockOwner().getAsString());
		}
		return lockOwner;
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getService()
	 */
	public String getService() throws ITIMUIException {
		WorkflowProcess workFlowProcess = getWorkflowProcess();
		return workFlowProcess.getSubjectService();
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getSubject()
	 */
	public String getSubject() {
		return assignment.getSubject();
	}

	/**
	 * Get the submission date
	 */
	public Date getSubmissionDate() {
		return assignment.getTimeCreated();
	}

	/**
	 * Determine if this todo is locked, as recorded in the assignment data.
	 * 
	 * @return true if the todo is locked, false if it is not
	 */
	public boolean isLocked() {
		return assignment.isLocked();

	}

	/**
	 * @see com.ibm.itim.ui.api.DetailedTodo#lock(com.ibm.itim.ui.api.Person)
	 */
	public void lock(Person p) throws ITIMUIException {
		RequestManager requestManager = ejbReferenceFactory.getRequestManager();

		try {
			// Unlike assign and getRootWorkflowProcess, this method does not call remove on the
			// request manager afterwards.
			requestManager.lock(ServerCallUtils.getAuthenticationObject(session), assignment.getId());

		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (java.rmi.RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_REMOTE_EXCEPTION", e);
			throw new ITIMUIException("ERROR_REMOTE_EXCEPTION", e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		}

		// All is good. Cache the result for later.

		lockOwner = p;
		lockedLocally = true;

	}

	/**
	 * @see com.ibm.itim.ui.api.DetailedTodo#assign(com.ibm.itim.ui.api.Person)
	 */
	public void assign(Person p) throws ITIMUIException {
		RequestManager requestManager = ejbReferenceFactory.getRequestManager();
		try {
			// The cast requires p to be a DetailedPerson; any other Person implementation fails
			// here with ClassCastException before the server is called.
			requestManager.delegate(ServerCallUtils.getAuthenticationObject(session), this.assignment.getId(),
					new DistinguishedName(((DetailedPerson) p).getDN()));
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_GETTING_ACTIVITIES", e);
			/* delegation refused because the activity is locked */
			String detailedMessage = e.getMessage();
			// A message beginning with this code is turned into a recoverable exception so the
			// caller can report a locked activity instead of a hard failure.
			if (detailedMessage != null && detailedMessage.trim().startsWith("CTGIMA224E")) {
				throw new ITIMUIRecoverableException("ERROR_DELEGATE_FAIL_LOCKED");
			} else {
				throw new ITIMUIException("ERROR_GETTING_ACTIVITIES", e);
			}
		} catch (java.rmi.RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_COMMUNICATION", e);
			throw new ITIMUIException("ERROR_COMMUNICATION", e);
		} finally {
			try {
				requestManager.remove();
			} catch (Throwable t) {
			}
		}

		// Delegation makes p the cached lock owner, so getLockOwner returns the delegate without
		// another search.
		this.lockOwner = p;

	}

	/**
	 * Returns who made the request. A requester of type "P" is shown as a
	 * localized label. For a requester of type "S", the requester of the root
	 * workflow process is examined instead. Otherwise the requester's name is
	 * returned.
	 * 
	 * @see com.ibm.itim.ui.api.Todo#requestedBy()
	 */

	public String requestedBy() throws ITIMUIException {
		WorkflowProcess wfProcess = getWorkflowProcess();

		I18NMessage labels = new I18NMessage((Locale) session.getAttribute("browserLocale"), "Labels");

		ProcessParticipant requester = wfProcess.getRequester();
		String requestedBy = "";
		String requestedByType = requester.getType();

		if ("P".equals(requestedByType)) {
			requestedBy = labels.getMessage("requesterType.P");
		} else if ("S".equals(requestedByType)) {
			// For a type "S" requester the label is taken from the root process requester, which
			// is fetched fresh and replaces the local reference for the rest of this method.
			wfProcess = getRootWorkflowProcess();
			if ("P".equals(wfProcess.getRequester().getType())) {
				requestedBy = labels.getMessage("requesterType.P");
			} else {
				requestedBy = wfProcess.getRequesterName();
			}
		} else {
			requestedBy = wfProcess.getRequesterName();
		}
		return requestedBy;

	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#requestedFor()
	 */
	public String requestedFor() {
		return assignment.getRequestee();
	}

	/**
	 * @see com.ibm.itim.ui.api.DetailedTodo#unlock()
	 */
	public void unlock() throws ITIMUIException {

		// Skips the server call when neither the assignment data nor an earlier successful lock
		// call records a lock.
		if (!isLocked() && !lockedLocally) {
			return;
		}
		RequestManager requestManager = ejbReferenceFactory.getRequestManager();
		try {
			requestManager.unlock(ServerCallUtils.getAuthenticationObject(session), assignment.getId());
		} catch (AuthorizationException e) {
			logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		} catch (java.rmi.RemoteException e) {
			logger.log(Level.SEVERE, "ERROR_REMOTE_EXCEPTION", e);
			throw new ITIMUIException("ERROR_REMOTE_EXCEPTION", e);
		} catch (ApplicationException e) {
			logger.log(Level.SEVERE, "ERROR_INTERNAL", e);
			throw new ITIMUIException("ERROR_INTERNAL", e);
		}
		// Cleared only after a successful unlock, so a failed call keeps the cached owner.
		lockOwner = null;
		lockedLocally = false;
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#isComplete()
	 */
	public boolean isComplete() {
		return isComplete;
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getId()
	 */
	public long getId() {
		return assignment.getId();
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getRootRequest()
	 */
	public Request getRootRequest() throws ITIMUIException {

		return new RequestImpl(session, getRootWorkflowProcess());
	}

	/**
	 * @see com.ibm.itim.ui.api.Todo#getRequest()
	 */
	public Request getRequest() throws ITIMUIException {
		return new RequestImpl(session, getWorkflowProcess());
	}

	public String getProcessName() {
		return this.processName;
	}

	public void setProcessName(String pName) {
		this.processName = pName;
	}
}
