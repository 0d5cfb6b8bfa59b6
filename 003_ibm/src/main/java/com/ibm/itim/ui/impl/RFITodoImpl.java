package com.ibm.itim.ui.impl;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.request.RequestManager;
import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.DetailedAccount;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.RFITodo;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.ServerCallUtils;
import com.ibm.itim.util.I18NMessage;
import com.ibm.itim.workflow.model.Assignment;
import com.ibm.itim.workflow.model.ProcessParticipant;
import com.ibm.itim.workflow.model.WorkflowProcess;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

/**
 * This class defines the RFI to-do. 
 */

public class RFITodoImpl extends TodoImpl implements RFITodo {

    private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private String formXML;
	
    /**
     * Constructor with HttpSession parameter
     */
	public RFITodoImpl(HttpSession session) {
		super(session);
	}
		
    /**
     * Constructor with HttpSession and Assignment objects as parameters
     */

        public RFITodoImpl(HttpSession session, Assignment assignment) {
		super(session,assignment);
	}
 
	/**
	 * The submitted form attributes are sent to the request manager bean via submitRFIForm(),
	 * on behalf of the current person's first ITIM account.
	 * Once the call returns successfully, the activity is marked as complete.
	 */
	public void submit(Map attributes) throws ITIMUIException  {
		
		// The bean reference is released in the finally block whether the call succeeds or fails.
		RequestManager manager = this.ejbReferenceFactory.getRequestManager();
		Search instance = 
			AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		try {
			// Use the current person's first ITIM account
			Person person = instance.getCurrentPerson();
			List itimAccounts = person.getItimAccounts();
			// Only the first ITIM account is used; a person with none makes get(0) throw
			// IndexOutOfBoundsException, which is not caught here.
			DetailedAccount account = (DetailedAccount)itimAccounts.get(0);
			String targetUID = account.getDN();
			
			manager.submitRFIForm(ServerCallUtils.getAuthenticationObject(session), 
					targetUID, assignment.getId(), attributes);
		}
		catch (RemoteException e)  {
			final String errorKey = "ERROR_REMOTE_EXCEPTION";
			logger.log(Level.SEVERE, errorKey, e);
			throw new ITIMUIException(errorKey, e);
		} 
		catch (ApplicationException e) {
			final String errorKey = "ERROR_APPLICATION";
			logger.log(Level.SEVERE, errorKey, e);
			// Check the exception code
            String exCode = e.getMessage();
			// If the activity has been deleted or completed, display a message
			// letting the user know the activity is no longer available.
            // CTGIMA501I is the code for deleted activity and CTGIMA502I is the code for the completed activity.
            if (exCode.trim().startsWith("CTGIMA501I") || exCode.trim().startsWith("CTGIMA502I")) {
                // A deleted or completed activity is reported as a recoverable error naming the
                // assignment subject rather than as a general failure.
                throw new ITIMUIRecoverableException("TODO_NOT_FOUND", new Object[] { assignment.getSubject() });
            }
            else {
				// Throw the ApplicationException
				throw new ITIMUIException(errorKey, e);
            }
			
		} finally {
			try {
				// Failures while removing the bean are ignored so they cannot hide the outcome of
				// the submit.
				manager.remove();
			} catch (Throwable t) {
			}
		}

		// mark the activity as complete
		isComplete = true;

	}
		
	public String getFormXML(Locale locale) throws  ITIMUIException {
		Search instance = 
			AbstractITIMManagerFactory.getFactory().getSearchInstance(session);
		return instance.getTodoXML(locale, this);
	}
	
    /**
     * This is the getter method for retrieving the member variable assignment
     * which is of type Assignment.
     */
	public Assignment getAssignment() {
	    return assignment;	
	}
	
	
    /**
     * This is the method for retrieving the requestedByName of the activity
     */
	public String requestedBy()throws ITIMUIException{
		
		WorkflowProcess wfProcess = getWorkflowProcess();
		
		// get internationalized messages
		I18NMessage messages = new I18NMessage((Locale) session.getAttribute("browserLocale"), "Labels");
		// The requester type chooses the text: type P uses a localized label, while type S looks
		// at the root process instead, since a subprocess requester points back to the process
		// that started it.
		String requestedBy="", requestedByType = "";
		
		ProcessParticipant requester = wfProcess.getRequester();
		
		requestedByType = requester.getType();
 		
		if ("P".equals(requestedByType))
		{
			requestedBy = messages.getMessage("requesterType.P");
		}
	    	else if ("S".equals(requestedByType))
	 	{
			// Only the root process requester is checked; a type S requester at the root still
			// falls through to its name.
			wfProcess = getRootWorkflowProcess();
			if("P".equals(wfProcess.getRequester().getType()))
		 	{
		 		requestedBy = messages.getMessage("requesterType.P");
		 	}
		 	else 
		 	{
		 		requestedBy = wfProcess.getRequesterName();
		 	}	
		}
		else
		{
			requestedBy = wfProcess.getRequesterName();
		}
			
		return requestedBy;
	}
		
}
