/*
 * Handles the wizard events of the select-service step of a self-service account request. A step
 * change processes the chosen service, keeps the wizard on this step and forwards to the
 * account-information page. Finish is handed to an account-information listener, and Cancel closes
 * the task.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.view.account.RequestAccountForSelfView;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.logging.Logger;

public class RequestAccountForSelfSelectServiceListener extends RequestAccountSelectServiceListener {

	private static final Logger LOGGER = Logger.getLogger( RequestAccountForSelfSelectServiceListener.class.getPackage().getName() );

	/**
	 * Handles the wizard command events of the select service step.
	 * 
	 * @param ce  the command event that occurred
	 */
    public void commandPerformed(CommandEvent ce) {
	    
	    super.commandPerformed(ce);
	    
	    if (_view==null) {
	    	
	    	_view = RequestAccountForSelfView.get(sessionWrapper);
	    }
	    
	    final String commandName = ce.getCommandName();
	    
	    LOGGER.finest("Command event: " + commandName);
	    
	    if (commandName.equals("wizardStepChanged")) {
	    	
	    	try {
	    		
	    		handleServiceSelection();
		    	
		    	WWizard wizard = (WWizard)ce.getSource();
		    	wizard.setCurrentStepIndex(getView().getSelectServiceStepIndex());
		    	
		    	setForward(ce, _view.getAccountInfoUrl());
	    	}
	    	catch (ITIMUIException e) {	
		    	// A failure in handleServiceSelection skips the forward to account information.
		    	forwardToErrorPage(ce, e);
	    	}
	    }
	    else if (commandName.equals("wizardCompleted")) {
	    	
	    	// A new listener is made each time, so its step tracking starts at the
	    	// account-information step with the password step unvisited.
	    	AbstractRequestAccountAccountInfoListener listener = new RequestAccountForSelfAccountInfoListener();
	    	listener.setSaveFormValues(false);
	    	listener.commandPerformed(ce);
	    }
	    else if (commandName.equals("wizardCanceled")) {
	    	
	    	PSUtils.closeCurrentTask(ce);
	    }
	}
	
	private RequestAccountForSelfView getView() {
		
		return (RequestAccountForSelfView)_view;
	}
}
