package com.ibm.itim.ui.listener.service;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.ManualService;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class CreateServiceManualWizardListener extends ManualServiceSubmissionListener {
	
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	/**
	 * The logger uses the auto wizard's package, which is the same package as this class.
	 */
	private static final Logger logger = Logger.getLogger(CreateServiceAutoWizardListener.class.getPackage().getName());
    
    private static final String[][] OTHER_TASKS = new String[][] {
		{ "MANAGE_SERVICES-CREATE_SERVICE", "CREATE_ANOTHER_SERVICE"},	
		{ "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "ASSIGN_WORKFLOW_SERVICE"},
		{ "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", "ASSIGN_IDENTITY_POLICY_SERVICE"},
		{ "MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT_SERVICE"},
    };

    // The index of the last step visited; the steps after it are validated on wizard completion.
    private int _lastStepIndexVisited = 1;
    
    public void commandPerformed(CommandEvent commandEvent) {
    	// invoke superclass commandPerformed
        super.commandPerformed(commandEvent);

    	WWizard wizard = (WWizard)commandEvent.getSource();
    	
    	String commandName = commandEvent.getCommandName();
    	logger.finest("Command event: "+commandName);
    	
    	if (commandName.equals("wizardStepChanged")) {
    		int currentStepIndex = wizard.getCurrentStepIndex();
    		// Marks how far the user has gone; completion validates only the steps after this one.
    		_lastStepIndexVisited = currentStepIndex;

        	// if going backwards to select type wizard page, set forward to select type wizard
        	if (currentStepIndex == 0) {
        		// Step 0 stands for the select type wizard; the step is reset to 1 so that coming
        		// back shows the first manual form.
        		wizard.setCurrentStepIndex(1);
        		setForward(commandEvent, "/jsp/service/create_service.jsp");
    			logger.finest("Forwarding back to select type wizard.");
        	}

            wizard.getInputComponent("finish").setEnabled(true);
    	}
    	else if (commandName.equals("wizardCompleted")) {
    		boolean createSucceeded = false;
        	if (allowWizardCompletion(wizard, commandEvent.getTriggerContext())) {
        		try {
            		// The create and the success page are done together; if the create throws, no
            		// success view is set and the error page is shown.
            		createSucceeded = createServiceAndSetupSuccessPage(wizard);
        		}
        		catch (ITIMUIException uiEx) {
        			forwardToErrorPage(commandEvent, uiEx);
        		}
        	}
        	
        	// set forward to success page
        	if (createSucceeded) {
            	setForward(commandEvent, "/jsp/common/success.jsp");
        	}
    	}
    	else if (commandName.equals("wizardCanceled")) {
			logger.finest("Task cancelled; closing.");
			PSUtils.closeCurrentTask(commandEvent);
		}
    }
    
    /*
     * Returns false if validation fails on any form steps that have not been visited.
     * If validation fails, it moves to the failing step and enables the finish button.
     */
    private boolean allowWizardCompletion(WWizard wizard, TriggerContext triggerContext) {
    	boolean allowCompletion = true;
    	
    	// validate subsequent create service forms
    	int lastFormStepIndex = wizard.getStepCount()-1;
    	for (int currentStepIndex=_lastStepIndexVisited+1; currentStepIndex<=lastFormStepIndex; currentStepIndex++) {
        	if (!wizard.getStepAt(currentStepIndex).getParent().handleValidate(triggerContext)) {
        		wizard.setCurrentStepIndex(currentStepIndex);
          		wizard.setFinishEnabled(true);
        		allowCompletion = false;
        		break;
        	}
    	}
    	return allowCompletion;
    }
    
    /*
     * Creates the manual service.
     * Performs initial reconciliation if file data was uploaded.
     * Sets-up success page.
     */
    private boolean createServiceAndSetupSuccessPage(WWizard wizard) throws ITIMUIException {
    	boolean serviceCreated = false;
    	ManualService service = setServiceAttributes(sessionWrapper, wizard);

    	// Default operation messages for the locale are filled in before create, so a new manual
    	// service always has them.
    	service.setOperationMessagesToDefaults(locale);
    	service.create();
    	serviceCreated = true;
    	
    	boolean didReconcile = false;
    	MessageInfo warningMessageInfo = null;
    	
    	// perform reconciliation on submission
    	if (_fileData != null) {
    		try {
    			service.performReconciliation(_fileData);
    			didReconcile = true;
    		}
    		catch (ITIMUIException uiEx) {
    			// add warning message for problem during recon
    			logger.finest("Recon failed; creating warning message.");
    			// A failed reconciliation does not fail the create. The service already exists, so
    			// the error becomes a type 2 warning on the success page.
    			warningMessageInfo = uiEx.getMessageInfo(locale);
    			warningMessageInfo.setMsgType(2);
    		}
    	}
    	
    	SuccessView successView = createSuccessView(service, didReconcile);
		if (warningMessageInfo != null) {
			successView.setWarningMessageInfo(warningMessageInfo);
		}
    	successView.set();
    	// This is true whenever the method returns, because a failed create throws before this
    	// line.
    	return serviceCreated;
    }
    
    /*
     * Creates SuccessView for this successful service creation.
     */
    private SuccessView createSuccessView(ManualService service, boolean didReconcile) {
    	// initialize view
    	SuccessView view = new SuccessView(sessionWrapper, locale, 
    			"MANAGE_SERVICES", "CREATE_SERVICE");

        String reconcileMessage = "";
        if (didReconcile) {
        	// The success message gets the reconcile text only after a successful reconciliation;
        	// otherwise an empty string fills that argument.
        	reconcileMessage = NLSUtils.getSuccess(locale, "MANUAL_SERVICE_RECON_SUCCESS");
        }
        
        view.setSuccessMessageKey("CREATE_SERVICE");
        view.setSuccessMessageArgs(new String[] { 
        		service.getName(), service.getServiceTypeName(locale), 
        		reconcileMessage});

        // add related tasks
        RelatedTasksListener relatedTasksListener = new ServiceRelatedTasksListener(service);
		
        // add "view recon request status" if recon ran successfully
		if (didReconcile) {
			// create list of parameters for this task
			List taskIdList = new LinkedList();
			// The list is handed to the listener before the task id is added, so the listener's
			// list holds the id.
			relatedTasksListener.setTaskIdList(taskIdList);
			// add the task id to the list of parameters for this task
			taskIdList.add("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
			// add the task link to the related tasks
			view.addOtherTask("VIEW_RECON_REQUEST_STATUS", relatedTasksListener);
		}
				
    	// add all other tasks as appropriate for manual service
    	view.addOtherTasks(OTHER_TASKS, relatedTasksListener);
        return view;
    }

    /*
     * Sets an attribute on the service DTO for each of the custom fields
     * of the given component, then applies the superclass attributes.
     */
    protected ManualService setServiceAttributes(
    		SessionWrapper sessionWrapper, WComponent parent) {
    	ManualService service = 
    		(ManualService)sessionWrapper.getAttribute("service");
			
    	// get the step's custom fields
    	Map customFieldsMap = WidgetFactory.retrieveCustomFields(parent);
	
		// get the service's custom fields
		Iterator it = customFieldsMap.values().iterator();
	
		while (it.hasNext()) {
			AttributeValue attrValue = (AttributeValue) it.next();
			service.setAttribute(attrValue.getName(), attrValue.getValues());
		}
		
		// The custom fields are applied first, then the superclass sets its own attributes and
		// returns the service.
		return super.setServiceAttributes(sessionWrapper, parent);
    }
}
