/*
 * Handles the wizard events of the account-information step of a self-service account request. A
 * step change records the step and, on a step back to select service, forwards to that page.
 * Finish validates the form steps after the last one shown, makes sure the password step has been
 * seen once, creates the account and forwards to the success page. Cancel closes the task. The
 * view is fetched on the first event, and the two tracking fields keep their values across events
 * on one instance.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.RequestAccountForSelfView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Locale;
import java.util.logging.Logger;

public class RequestAccountForSelfAccountInfoListener extends AbstractRequestAccountAccountInfoListener {

	private static final Logger LOGGER = Logger.getLogger( RequestAccountForSelfAccountInfoListener.class.getPackage().getName() );

	/**
	 * Each row is a pair of strings handed to SuccessView.addOtherTasks when the success page is
	 * built.
	 */
	private static final String[][] OTHER_TASKS = {
		{ "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
		{ "MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ANOTHER_ACCOUNT" }
	};
	
	/**
	 * Set when an event arrives while the last step is current and password creation is allowed,
	 * since that last step is then the password step; until it is set, the first Finish is sent to
	 * that step.
	 */
	private boolean _passwordStepVisited;
	/**
	 * Index of the step last shown, starting at the account-information step when the view is
	 * first fetched; Finish validates only the steps after it.
	 */
	private int _lastStepIndexVisited;
	
	public RequestAccountForSelfAccountInfoListener() {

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
	    	_view = RequestAccountForSelfView.get(sessionWrapper);
	    	_lastStepIndexVisited = _view.getAccountInfoStepIndex();
	    }
	    
	    WWizard wizard = (WWizard) ce.getSource();

	    if (_view.allowCreatePassword() && wizard.getCurrentStepIndex() == wizard.getStepCount()-1) {
	    	_passwordStepVisited = true;
        }

	    final String commandName = ce.getCommandName();
	    
	    LOGGER.finest("Command event: " + commandName);
	    
	    if (commandName.equals("wizardStepChanged")) {
	    	int currentStepIndex = wizard.getCurrentStepIndex();
	    	_lastStepIndexVisited = currentStepIndex;
	    	
	    	// On a step back to select service, the wizard is put back on the account-information
	    	// step before the forward to the select-service page.
	    	if (currentStepIndex==getView().getSelectServiceStepIndex()) {
	    		wizard.setCurrentStepIndex(_view.getAccountInfoStepIndex());
	    		returnToPreviousPage(ce);
	    	}
	    	
	    	wizard.setFinishEnabled(true);
	    }
	    else if (commandName.equals("wizardCompleted")) {
	    	
	    	Account account = null;
	    	
	    	try {
	    		// When validation fails, account stays null and no forward is set, so the wizard
	    		// stays at the step chosen by allowWizardCompletion.
	    		if (allowWizardCompletion(wizard, ce.getTriggerContext()))
	    			account = createAccount(ce);
	    	}
	    	catch (ITIMUIException e) {
	    		// A taken user ID only re-enables Finish and sets no forward, so the user can
	    		// change it; any other error goes to the error page.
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
	
	/**
	 * Example: five steps with password creation allowed give a last form step of 3; with step 1
	 * last visited, steps 2 and 3 are validated in order, and the first failure becomes the
	 * current step.
	 */
	private boolean allowWizardCompletion(WWizard wizard, TriggerContext tc) {
		boolean allowCompletion = true;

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
		
		// On the first Finish without a visit to the password step, a warning is added to that
		// step's message box, the wizard jumps to the step and the flag is set, so the next Finish
		// goes through.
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
	
	private RequestAccountForSelfView getView() {
		return (RequestAccountForSelfView)super._view;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.ui.listener.account.AbstractRequestAccountAccountInfoListener#setupSuccessPage(java.util.Locale, com.ibm.itim.ui.api.Account)
	 */
	protected void setupSuccessPage(Locale locale, Account account) {
		String genPasswordText = null;
		// The empty string keeps the message argument present when no generated password is shown.
		if (_view.isShowGeneratedPassword() && _generatedPassword!=null) {
			genPasswordText = NLSUtils.getLocalizedString(locale, UISuccessResources.class.getName(), "REQUEST_ACCOUNT_GEN_PASSWORD", _generatedPassword);
		}
		else {
			genPasswordText = "";
		}
		
		SuccessView successView = new SuccessView(sessionWrapper, locale, "MANAGE_MY_ACCOUNTS", "REQUEST_ACCOUNT");
		
		String userId = account.getUserId();
		// A non-empty user ID is shown in the message; otherwise the service name takes its place.
		if (userId!=null && userId.length()>0) {
			successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_SELF");
			successView.setSuccessMessageArgs(new String[] { account.getUserId(), genPasswordText });
		}
		else {
			
			successView.setSuccessMessageKey("REQUEST_ACCOUNT_FOR_SELF_NO_FORM");
			successView.setSuccessMessageArgs(new String[] { _view.getService().getName(), genPasswordText });
		}
		
		successView.addOtherTasks(OTHER_TASKS);
		
		if (_view.isPasswordIgnored()) {
			successView.setWarningMessageInfo(PSUtils.createTMSWarningMessage("WARN_PASSWORD_IGNORED", locale));
		}
		
		successView.set();
	}
	
	protected void returnToPreviousPage(CommandEvent ce) {
		
		sessionWrapper.popAndPushState();
		
		setForward(ce, getView().getSelectServiceUrl());
	}
}
