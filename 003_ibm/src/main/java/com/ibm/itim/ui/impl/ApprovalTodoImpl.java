package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.ui.api.ApprovalTodo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.workflow.model.ActivityResult;
import com.ibm.itim.workflow.model.Assignment;

import java.rmi.RemoteException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * This class is a concrete implementation of {@link ApprovalTodo }
 * @see TodoImpl
 */
public class ApprovalTodoImpl extends TodoImpl implements ApprovalTodo {
	
	private static final String copyright="Examplesoft Confidential - OCO Source Materials " +
										 "(C) COPYRIGHT Examplesoft Ltd. 2006 " +
										 "The source code for this program is not published " +
										 "or otherwise divested of its trade secrets, " +
										 "irrespective of what has been deposited with the " +
										 "U.S. Copyright Office.";
    private final static Logger logger = Logger.getLogger(ApprovalTodoImpl.class.getPackage().getName());
    
    /**
     * Creates a new approval ToDo item
     * @param session HttpSession
     */
	public ApprovalTodoImpl(HttpSession session) {
		super(session);
	}
	
	/**
     * Constructor. Creates an ApprovalTodoImpl from an assignment.
     * @param session The HTTP servlet session
     * @param assignment The assignment from which to create an ApprovalTodoImpl
     */
    public ApprovalTodoImpl(HttpSession session, Assignment assignment) {
        super(session,assignment);
    }
    
    /**
     * Sets comments for the approval and completes the activity
     *  
     * @param comments User defined comments
     * @throws ITIMUIException if an error occurs while approving a todo
     */
    public void approve(String comments) throws ITIMUIException {
    	// Repeat calls on a completed item do nothing, so the assignment is not completed twice.
    	if (isComplete) {
    		return;
    	}
        RequestManager requestManager = ejbReferenceFactory.getRequestManager();
        try {
            // "AA" is the approve result code, paired with "AR" in reject().
            ActivityResult result = new ActivityResult ("AA");
            result.setDescription(comments);
            requestManager.completeAssignment(ServerCallUtils.getAuthenticationObject(session),
                        assignment.getId(), result);	
            // Set only after the server accepted the result, so a failed call can be retried.
            isComplete  = true;
        } catch (RemoteException e) {
            logger.log(Level.SEVERE,"ERROR_COMMUNICATION",e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {  
		    logger.log(Level.SEVERE,"ERROR_APPLICATION", e);
			String detailedMessage = e.getMessage();
			if (detailedMessage.trim().startsWith("CTGIMA501I") ||
				detailedMessage.trim().startsWith("CTGIMA502I")) {
		    	throw new ITIMUIRecoverableException("TODO_NOT_FOUND",
												     new Object [] {assignment.getSubject()});
		    }
		    throw new ITIMUIException("ERROR_APPLICATION", e);
        } finally {
            try {
                // Runs on every path, even when the method returns early through an exception, so
                // the request manager is always released.
                requestManager.remove();
            } catch (Throwable t) {
                // failure to release the request manager is ignored
            }
         }
    }

    /**
     * Sets comments for the rejection and completes the activity
     *  
     * @param comments User defined comments
     * @throws ITIMUIException  if an error occurs while rejecting a todo 
     */
    public void reject(String comments) throws ITIMUIException {
    	if (isComplete) {
    		return;
    	}
        RequestManager requestManager = ejbReferenceFactory.getRequestManager();
        try {
            ActivityResult result = new ActivityResult ("AR");
            result.setDescription(comments);
            requestManager.completeAssignment(ServerCallUtils.getAuthenticationObject(session),
                        assignment.getId(), result);
            // Set only on success; an exception leaves the item open for another attempt.
            isComplete  = true;
        } catch (RemoteException e) {
            logger.log(Level.SEVERE,"ERROR_COMMUNICATION",e);
            throw new ITIMUIException("ERROR_COMMUNICATION", e);
        } catch (ApplicationException e) {  
            logger.log(Level.SEVERE,"ERROR_APPLICATION", e);
            String detailedMessage = e.getMessage();
			if (detailedMessage.trim().startsWith("CTGIMA501I") ||
				detailedMessage.trim().startsWith("CTGIMA502I")) {
		    	throw new ITIMUIRecoverableException("TODO_NOT_FOUND",
												     new Object [] {assignment.getSubject()});
		    }
		    throw new ITIMUIException("ERROR_APPLICATION", e);
        } finally {
            try {
                requestManager.remove();
            } catch (Throwable t) {
                // failure to release the request manager is ignored
            }
       }
    }

}
