/*
 * Handles the wizard events of the account-information step when a manager requests an account for
 * another person, following the same flow as the self-service listener in this package. A step
 * change records the step and, on a step back to select service, adjusts the saved session states
 * and forwards there. Finish validates the unvisited form steps, makes sure the password step is
 * seen once, creates the account and builds a success page naming the person and service. Cancel
 * closes the task.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.RequestAccountManagerView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Locale;
import java.util.logging.Logger;

public class RequestAccountManagerAccountInfoListener extends AbstractRequestAccountAccountInfoListener {

	/**
	 * Named after the self-service listener's package, which is this same package.
	 */
	private static final Logger LOGGER = Logger.getLogger( RequestAccountForSelfAccountInfoListener.class.getPackage().getName() );

	/**
	 * Three rows of string pairs for the success page, handled together with a
	 * ManagerRelatedTasksListener for the chosen person.
	 */
	public static final String[][] OTHER_TASKS = { 
		{ "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
		{ "MANAGE_PEOPLE-REQUEST_ACCOUNT", "REQUEST_ANOTHER_ACCOUNT_SAME_PERSON" },
		{ "MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ANOTHER_ACCOUNT_ANOTHER_PERSON" }
	};
	
	private boolean _passwordStepVisited;
	/**
	 * Step last shown; it starts at account information on the first event, and Finish validates
	 * only the later steps.
	 */
	private int _lastStepIndexVisited;
	
	public RequestAccountManagerAccountInfoListener() {

		super(null);
	}
	
	/**
	 * Handles the wizard command events of the account information step.
	 * 
	 * @param ce  the command event that occurred
	 */
    public void commandPerformed(CommandEvent ce) {
	    
	    super.commandPerformed(ce);
	    
	    if (_view==null) {
	    	
	    	_view = RequestAccountManagerView.get(sessionWrapper);
	    	_lastStepIndexVisited = _view.getAccountInfoStepIndex();
	    }
	    
        WWizard wizard = (WWizard)ce.getSource();

        // On the last step with password creation allowed, the password step counts as visited.
        if (_view.allowCreatePassword() && wizard.getCurrentStepIndex() == wizard.getStepCount() - 1) {
	    	_passwordStepVisited = true;
        }
	    
	    final String commandName = ce.getCommandName();
	    
	    LOGGER.finest("Command event: " + commandName);
	    
	    if (commandName.equals("wizardStepChanged")) {
        	
	    	int currentStepIndex = wizard.getCurrentStepIndex();
	    	_lastStepIndexVisited = currentStepIndex;
	    	
        	// On a step back to select service, the wizard is reset to account information before
        	// the forward.
        	if (currentStepIndex==getView().getSelectServiceStepIndex()) {
        		wizard.setCurrentStepIndex(_view.getAccountInfoStepIndex());
        		
        		returnToPreviousPage(ce);
        	}
        	
	    	wizard.setFinishEnabled(true);
	    }
	    else if (commandName.equals("wizardCompleted")) {
		
	    	Account account = null;
	    	
	    	try {
	    		if (allowWizardCompletion(wizard, ce.getTriggerContext()))
	    			account = createAccount(ce);
	    	}
	    	catch (ITIMUIException e) {
	    		// A taken user ID keeps the wizard open with Finish enabled; other errors forward
	    		// to the error page.
	    		if ("ERROR_ACCOUNT_USER_ID_TAKEN".equals(e.getMessageKey())) {
	    			wizard.setFinishEnabled(true);
	    		}
	    		else {
	    			forwardToErrorPage(ce, e);
	    		}
	    	}
	    	
	    	if (account!=null) {
	    		
	    		setupSuccessPage(locale, account);
	    		
	    		setForward(ce, "/jsp/common/success.jsp");
	    	}
	    }
	    else if (commandName.equals("wizardCanceled")) {
	    	
	    	PSUtils.closeCurrentTask(ce);
	    }
	}
	
	private boolean allowWizardCompletion(WWizard wizard, TriggerContext tc) {
		
		boolean allowCompletion = true;

		// Example: four steps with password creation allowed give a last form step of 2; from step
		// 1, only step 2 is validated, and a failure there becomes the current step with Finish
		// left enabled.
		int lastFormStepIndex = wizard.getStepCount()-1;;
		
		if (_view.allowCreatePassword()) {
    		lastFormStepIndex--;
    	}
		
		for (int i=_lastStepIndexVisited+1; i<=lastFormStepIndex; ++i ) {
			
			if (!wizard.getStepAt(i).getParent().handleValidate(tc)) {
				wizard.setCurrentStepIndex(i);
				wizard.setFinishEnabled(true);
				allowCompletion = false;
				break;
			}
		}	
		
		// If every form step is valid but the password step was never shown, a warning goes to
		// that step's message box, the wizard moves to it, and the flag is set so the next Finish
		// proceeds.
		if (allowCompletion && _view.allowCreatePassword() && !_passwordStepVisited) {
			AWPage page = wizard.getAWPage();
			
			String errorMessageBoxId = _view.getCreatePasswordView().getErrorMessageBoxId();
			WMessageBox messageBox = (WMessageBox) page.findComponentById(errorMessageBoxId);
			
			messageBox.addMessage( PSUtils.createTMSWarningMessage("PASSWORD_WIZARD_STEP_UNVISITED", locale) );
			
			wizard.setCurrentStepIndex(wizard.getStepCount()-1);
			
			allowCompletion = false;
			
			_passwordStepVisited = true;
		}
		
		return allowCompletion;
	}
	
	protected void returnToPreviousPage(CommandEvent ce) {
		
		sessionWrapper.popAndPushState();
		// Unlike the self-service variant, the last pushed states are also swapped before
		// forwarding.
		sessionWrapper.swapLastPushedStates();
		
		setForward(ce, getView().getSelectServiceUrl());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.account.AbstractRequestAccountAccountInfoListener#setupSuccessPage(java.util.Locale, com.ibm.itim.ui.api.Account)
	 */
	protected void setupSuccessPage(Locale locale, Account account) {
		
		String genPasswordText = null;
		if (_view.isShowGeneratedPassword() && _generatedPassword!=null) {
			genPasswordText = NLSUtils.getLocalizedString(locale, UISuccessResources.class.getName(), "REQUEST_ACCOUNT_GEN_PASSWORD", _generatedPassword);
		}
		else {
			genPasswordText = "";
		}
		
		SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_MY_ACCOUNTS", "REQUEST_ACCOUNT");
		
		String userId = account.getUserId();
		// Only the message key depends on the user ID; the arguments are always the person name,
		// service name and password text.
		if (userId!=null && userId.length()>0) {
			successView.setSuccessMessageKey("REQUEST_ACCOUNT_MANAGER");
		}
		else {
			successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_OTHER_NO_FORM");
		}
		
		successView.setSuccessMessageArgs(new String[] { _view.getPerson().getName(), _view.getService().getName(), genPasswordText });
		
		successView.addOtherTasks(OTHER_TASKS, new ManagerRelatedTasksListener(_view.getPerson()));
		
		if (_view.isPasswordIgnored()) {
			successView.setWarningMessageInfo(PSUtils.createTMSWarningMessage("WARN_PASSWORD_IGNORED", locale));
		}
		
		successView.set();
	}
	
	private RequestAccountManagerView getView() {
		
		return (RequestAccountManagerView)super._view;
	}
}
