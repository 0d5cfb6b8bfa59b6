/*
 * Drives the select-person step of a manager's account request. handleEvent starts the flow: it
 * builds a new view from the current manager's subordinates, stores this listener in the session
 * under the view's select-person listener id, processes the given person and forwards to the
 * select-service page. commandPerformed handles step changes on the select-person wizard the same
 * way, using the first selected search result. handlePersonSelection checks authorization and
 * compares with the previously selected person to decide whether the select-service state is kept
 * or rebuilt.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.RequestAccountManagerView;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public class RequestAccountManagerSelectPersonListener extends ITIMListener implements IResourceListener {

	private static final Logger LOGGER = Logger.getLogger( RequestAccountManagerSelectPersonListener.class.getPackage().getName() );

	/**
	 * Kept across events, and only updated after a selection passes authorization.
	 */
	private Person _previouslySelectedPerson;
	
	private RequestAccountManagerView _view;
	
	/**
	 * Handles the wizard command events of the select person step.
	 * 
	 * @param ce  the command event that occurred
	 */
    public void commandPerformed(CommandEvent ce) {
	    
	    super.commandPerformed(ce);
	    
	    if (_view==null) {
	    	
	        _view = (RequestAccountManagerView)RequestAccountManagerView.get(sessionWrapper);
    	}
	    
	    final String commandName = ce.getCommandName();
	    
	    LOGGER.finest("Command event: " + commandName);
	    
	    if (commandName.equals("wizardStepChanged")) {
	    	
	    	try {
	    		List selectedPersonList = (new FilterCommandListener()).getSelectedResultsList(sessionWrapper);
	    		Person selectedPerson = (Person)selectedPersonList.get(0);
		    	
		    	handlePersonSelection(selectedPerson);
		    	
		    	WWizard wizard = (WWizard)ce.getSource();
		    	// The wizard stays on the select-person step while the request is forwarded to
		    	// service selection.
		    	wizard.setCurrentStepIndex(_view.getSelectPersonStepIndex());
		    	
		    	setForward(ce, _view.getSelectServiceUrl());
	    	}
	    	catch (ITIMUIException e) {
    			forwardToErrorPage(ce,e);
	    	}
	    }
	    else if (commandName.equals("wizardCanceled")) {
		    	
    		PSUtils.closeCurrentTask(ce);
	    }
	}

	public void handleEvent(CommandEvent event, List resourceList) {
		
    	try {
    		// The current person is cast to Manager, so this path needs a manager.
    		Manager manager = (Manager)(modelFactory.getSearchInstance(sessionWrapper.getSession()).getCurrentPerson());
	    	List subordinateList = manager.getSubordinates();
	    	
	    	_view = new RequestAccountManagerView(sessionWrapper, locale);
	    	_view.setupPersonTableView(subordinateList);
	    	_view.set();
	    	
	    	sessionWrapper.setAttribute(_view.getSelectPersonListenerId(), this);

	    	handlePersonSelection((Person)resourceList.get(0));
	    	
	    	setForward(event, _view.getSelectServiceUrl());
    	}
    	catch (ITIMUIException e) {
    		forwardToErrorPage(event, e);
    	}
	}

	/**
	 * Authorization is a search check on the one person; any error entry raises
	 * ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR with the person's name and leaves the previous
	 * selection unchanged.
	 */
	private void handlePersonSelection(Person selectedPerson) throws ITIMUIException {
    	List personList = new LinkedList();
    	personList.add(selectedPerson);
    	
    	PersonManager personManager = modelFactory.getPersonManager(sessionWrapper.getSession());
    	List errorList = personManager.authorize(personList, "search");
    	
    	if (!errorList.isEmpty()) {
    		
    		throw new ITIMUIException("ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_FOR", new String[] { selectedPerson.getName() });
    	}
    	
    	// When the same person is selected again, the saved state is reused, and if no service is
    	// selected yet, Next and Finish are disabled on the stored select-service wizard.
    	if (_previouslySelectedPerson!=null && selectedPerson.equals(_previouslySelectedPerson)) {
    		
    		// Same person as before: keep the existing select service page
    		sessionWrapper.popAndPushState();
    		
    		// Disable the navigation buttons while no service is selected
    		boolean allEnabled = !_view.getServiceFilterView().getResultsView().getTableModel().isSelectionEmpty();
    		
    		if (!allEnabled) {
    			
	    		AWPage page = (AWPage) sessionWrapper.getAttribute(_view.getSelectServicePageName());
	    		WWizard wizard = (WWizard)page.findComponentById(_view.getSelectServiceWizardId());
	    		
	    		wizard.getInputComponent("nextStep").setEnabled(allEnabled);
	    		wizard.getInputComponent("finish").setEnabled(allEnabled);
    		}
    	}
    	else {
    		// A first selection pushes new state, while a change of person calls popAndPushState
    		// instead; the view then gets the new person, a reset service filter and a cleared
    		// select-service page.
    		if (_previouslySelectedPerson==null) {
    			sessionWrapper.pushState();
    		}
    		else {
	    		sessionWrapper.popAndPushState();
    		}
    		
    		_view.setPerson(selectedPerson);
	    	_view.setupServiceFilterView(null);
    		_view.clearSelectServicePage();
    	}
	    
    	_previouslySelectedPerson = selectedPerson;
    }
}
