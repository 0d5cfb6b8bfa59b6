package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.ui.api.WorkOrderTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.itim.workflow.model.Assignment;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

public class WorkOrderTodoImpl extends TodoImpl implements WorkOrderTodo {
	private static final Logger logger = Logger.getLogger(WorkOrderTodoImpl.class
			.getPackage().getName());

	/**
	 * Creates a work order to-do with an empty <code>Assignment</code>.
	 * 
	 * @param session the current user's session object
	 */
	public WorkOrderTodoImpl(HttpSession session) {
		this(session, new Assignment());
	}

	/**
	 * Convenience constructor
	 * 
	 * @param session the current user's session object
	 * @param assignment the <code>Assignment</code> object from which
	 * information is extracted.
	 */
	public WorkOrderTodoImpl(HttpSession session, Assignment assignment) {
		super(session, assignment);
	}	
	
	/** Completes the assignment request with a given status and message
	 *	@param 	resultString	the result String that can be one of the following:
	 * 			SW - warning
	 * 			SS - success
	 * 			SF - failure
	 *	@param	comments	the description stored with the result
	 * 	@throws ITIMUIException if a communication or other error occurs.
	 * 	
	 */
	private void complete(String resultString, String comments) throws ITIMUIException {
		RequestManager requestManager = ejbReferenceFactory.getRequestManager();
		try {
			ActivityResult result = new ActivityResult(resultString);
			result.setDescription(comments);

            // isComplete is set only after the server call returns normally, so a failed
            // completion leaves the to-do open.
            requestManager.completeAssignment(ServerCallUtils.getAuthenticationObject(session), assignment.getId(), result);
			isComplete=true;
		}
		catch (RemoteException re) {
			logger.log(Level.SEVERE,"ERROR_COMMUNICATION", re);
			throw new ITIMUIException("ERROR_COMMUNICATION", re);
		}
		catch (ApplicationException ae) {
			String detailedMessage = ae.getMessage();
			logger.log(Level.SEVERE,"ERROR_APPLICATION", ae);
			// Messages starting with these codes are turned into a recoverable "not found" error
			// naming the assignment's subject. A null message would throw NullPointerException
			// here and hide the original exception.
			if (detailedMessage.trim().startsWith("CTGIMA501I") || detailedMessage.trim().startsWith("CTGIMA502I")) {
				throw new ITIMUIRecoverableException("TODO_NOT_FOUND", new Object[] {assignment.getSubject()});
			}
			throw (new ITIMUIException("ERROR_APPLICATION", ae));
		}
		finally {		
			// The request manager is released on every path; a failure to remove it is swallowed
			// so it cannot replace the completion result or exception.
			try { 
				requestManager.remove(); 
			} catch (Throwable t) {
				// shouldn't bail if remove fails
			}
		}
		
	}
	
	/**
	 * The three public outcomes differ only in the result code passed to complete: SF failure, SS
	 * success, SW warning.
	 */
	public void failure(String comments) throws ITIMUIException {
		complete("SF", comments);
	}

	public void success(String comments) throws ITIMUIException {
		complete("SS", comments);
	}
	
	public void warning(String comments) throws ITIMUIException {
		complete("SW", comments);
	}

}
