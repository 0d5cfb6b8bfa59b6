package com.ibm.itim.ui.listener.service;

import com.ibm.itim.common.AttributeValue;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.customizer.WidgetFactory;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.listener.WizardListener;
import com.ibm.itim.ui.resources.UITextResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This listener class is the action listener for the create service automatic wizard.
 * When the service is created, it creates and sets up a {@link SuccessView SuccessView}.
 * <p>
 * This listener submits the wizard forms and creates the service.
 * It handles wizard step change, wizard completion and wizard cancel events.
 * <p>
 * If it is a <code>wizardStepChanged</code> event, it remembers the current step,
 * forwards back to the select type wizard if the first step was selected,
 * and shows or hides the apply button depending on the current step.
 * <p>
 * If it is a <code>wizardCompleted</code> event, it validates all forms that have not yet been visited,
 * creates the service, creates and sets up a {@link SuccessView SuccessView},
 * and sets the <code>forward</code> to the <code>JSP</code> file
 * corresponding to the above <code>SuccessView</code>.
 * <p>
 * If it is a <code>wizardCanceled</code> event, it closes the current task.
 * <p>
 * See {@link CreateServiceSelectTypeListener CreateServiceSelectTypeListener} for details
 * on the function of the select type wizard.
 * @see RelatedTasksListener
 */
public class CreateServiceAutoWizardListener extends WizardListener {
	
	private static final String copyright = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final Logger logger = Logger.getLogger(CreateServiceAutoWizardListener.class.getPackage().getName());

    /**
     * Related tasks offered on the success page for a normal service, each row pairing a task id
     * with its link text key; the step-change and completion paths build on these rows.
     */
    private static final String[][] OTHER_TASKS = new String[][] {
    		{ "MANAGE_SERVICES-CREATE_SERVICE", "CREATE_ANOTHER_SERVICE"},	
    		{ "DESIGN_WORKFLOW-MANAGE_ACCOUNT_REQUEST_WORKFLOWS", "ASSIGN_WORKFLOW_SERVICE"},
    		{ "MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES", "ASSIGN_IDENTITY_POLICY_SERVICE"},
    		{ "MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT_SERVICE"},
    };
    
    /**
     * An HR feed service gets only the "create another service" link, since the account-related
     * tasks below do not apply to it.
     */
    private static final String[][] OTHER_TASKS_NO_ACCOUNTS = new String[][] {
    		{ "MANAGE_SERVICES-CREATE_SERVICE", "CREATE_ANOTHER_SERVICE"},	
    };

    // The index of the last step visited; the steps after it are validated on wizard completion.
    private int _lastStepIndexVisited = 1;
    
    public void commandPerformed(CommandEvent commandEvent) {
    	// invoke superclass commandPerformed
        super.commandPerformed(commandEvent);

    	WWizard wizard = (WWizard)commandEvent.getSource();
    	Service service = (Service)sessionWrapper.getAttribute("service");
    	// Custom field values are copied onto the service on every command, so the data typed on
    	// the current step is kept even when the user moves to another step or the create fails.
    	setServiceAttributes(service, wizard);
    	
    	String commandName = commandEvent.getCommandName();
    	logger.finest("Command name: "+commandName);
    	
    	if (commandName.equals("wizardStepChanged")) {
    		int currentStepIndex = wizard.getCurrentStepIndex();
    		// Remembering the step here decides which steps allowCompletion must still validate; a
    		// user who jumps ahead has skipped the forms between.
    		_lastStepIndexVisited = currentStepIndex;

        	// if going backwards to select type wizard page, set forward to select type wizard
        	if (currentStepIndex == 0) {
        		// Step 0 stands for the select type wizard; the step is put back to 1 so that
        		// returning to this wizard lands on the first real form and not on the type page.
        		wizard.setCurrentStepIndex(1);
        		setForward(commandEvent, "/jsp/service/create_service.jsp");
    			logger.finest("Forwarding back to select type wizard.");
        	}

        	// hide apply button on reconcile schedule page
        	String stepId = wizard.getCurrentStep().getID();
        	if (stepId.equals("wizardstep.reconcile")) {
        		// The apply button is hidden on the reconcile schedule step, and shown elsewhere
        		// except for a HostedService, which never gets it shown here.
        		hideButton(wizard, "Apply_");
        	}
        	else if (!service.getServiceTypeName().equals("HostedService")) {
            	showButton(wizard, "Apply_");        		
        	}
            // Finish is enabled on every step so the wizard can be completed from any page;
            // unvisited forms are checked at completion instead.
            wizard.getInputComponent("finish").setEnabled(true);
    	}
    	else if (commandName.equals("wizardCompleted")) {
    		boolean createSucceeded = false;
        	if (allowWizardCompletion(wizard, commandEvent.getTriggerContext())) {
        		try {
            		createService(service);
        			createSucceeded = true;
        		}
        		catch (ITIMUIException uiEx) {
        			forwardToErrorPage(commandEvent, uiEx);
        		}
        	}
        	
        	// after create, handle reconcile, and setup success page
        	if (createSucceeded) {
        		// Reconciliation runs only after a successful create, because it needs the service
        		// to exist; a reconcile failure becomes a warning and does not undo the create.
        		boolean immediateRecon = handleReconciliation(service, commandEvent);
        		setupSuccessPage(service, immediateRecon);
        		// set forward to success page
            	setForward(commandEvent, "/jsp/common/success.jsp");
        		logger.finest("Forwarding to success page.");
        	}
    	}
    	else if (commandName.equals("wizardCanceled")) {
			logger.finest("Task cancelled; closed.");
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
    	// Only steps after the last visited one are checked, because the visited steps were
    	// validated as the user left them. For example, with 5 steps and step 2 last visited,
    	// steps 3 and 4 are validated.
    	for (int currentStepIndex=_lastStepIndexVisited+1; currentStepIndex<=lastFormStepIndex; currentStepIndex++) {
        	if (!wizard.getStepAt(currentStepIndex).getParent().handleValidate(triggerContext)) {
        		// Stops at the first failing step and shows it, so the user fixes errors one page
        		// at a time.
        		wizard.setCurrentStepIndex(currentStepIndex);
          		wizard.setFinishEnabled(true);
        		allowCompletion = false;
        		break;
        	}
    	}
    	return allowCompletion;
    }

    private boolean handleReconciliation(Service service, CommandEvent commandEvent) {
    	
    	// handle reconciliation submission
		ReconcileSubmissionListener reconcileListener = new ReconcileSubmissionListener(service);
		reconcileListener.commandPerformed(commandEvent);
    	
		// handle warning message for problem during recon
		ITIMUIException reconcileException = (ITIMUIException)
		sessionWrapper.getAttribute("exception.reconcile");

		// add message to JSP page for failed immediate recon
		if (reconcileException != null) {
			logger.finest("Error during recon; created warning message.");
			MessageInfo messageInfo = reconcileException.getMessageInfo(locale);
			// Message type 2 is set so the page shows this as a warning, while the create itself
			// still succeeds.
			messageInfo.setMsgType(2);
			sessionWrapper.setAttribute("messageinfo.warning.", messageInfo);
		}

		return reconcileListener.isImmediateReconScheduled();
    }
    
    private void createService(Service service) throws ITIMUIException {
		// give default localized name to service DTO if it has none
        if (service.getName() == null) {
        	// A service with no name gets a localized default name before it is created.
        	String name = NLSUtils.getLocalizedString(locale, 
        			UITextResources.class.getName(), 	"DEFAULT_SERVICE_NAME");
        	service.setName(name);
        }

        // create service
        service.create();
    }
    
    /*
     * Sets an attribute on the service DTO for each of the custom fields 
     * of the wizard.
     */
    private void setServiceAttributes(Service service, WWizard wizard) {
    	Map customFieldsMap = WidgetFactory.retrieveCustomFields(wizard);
    	
        // get the service's custom fields
        Iterator it = customFieldsMap.values().iterator();

        while (it.hasNext()) {
            AttributeValue attrValue = (AttributeValue) it.next();
            service.setAttribute(attrValue.getName(), attrValue.getValues());
        }    	
    }

    private void setupSuccessPage(Service service, boolean immediateRecon) {
    	// initialize view
    	SuccessView view = new SuccessView(sessionWrapper, locale, 
    			"MANAGE_SERVICES", "CREATE_SERVICE");

    	// set success message on view
		String reconcileMessage = (String)
			sessionWrapper.getAttribute("message.reconcile");
        
        view.setSuccessMessageKey("CREATE_SERVICE");
        view.setSuccessMessageArgs(new String[] { 
        		service.getName(), service.getServiceTypeName(locale), 
        		reconcileMessage});

        // add related tasks
        RelatedTasksListener relatedTasksListener = new ServiceRelatedTasksListener(service);
        
        // add "view recon request status" if immediate recon was scheduled or there is a reconcile message
		if (immediateRecon || reconcileMessage.length()>0) {
			// create list of parameters for this task
			List taskIdList = new LinkedList();
			// The list is given to the listener before the task id is added; the listener keeps
			// this list, so the later add still reaches it.
			relatedTasksListener.setTaskIdList(taskIdList);
			// add the task id to the list of parameters for this task
			taskIdList.add("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST");
			// add the task link to the related tasks
			view.addOtherTask("VIEW_RECON_REQUEST_STATUS", relatedTasksListener);
		}
            
    	// add only "create another service" if service is HRFeed, otherwise add all tasks.
        if (service.isHRFeed()) {
        	view.addOtherTasks(OTHER_TASKS_NO_ACCOUNTS, relatedTasksListener);
        }
        else {
        	view.addOtherTasks(OTHER_TASKS, relatedTasksListener);
        }
        
        view.set();
    }
}
