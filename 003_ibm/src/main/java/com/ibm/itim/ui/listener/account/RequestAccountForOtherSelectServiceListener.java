/*
 * Handles the Select Service page of the "request account for other" flow, working on the view
 * that already holds the chosen person. On continue it checks that the user may request an account
 * on the selected service for that person, pushes session state, and prepares the form and
 * password pages. It then forwards to the account info page or the create-password page. If
 * neither applies, it submits at once through a RequestAccountForOtherAccountInfoListener. On
 * close it pops state and returns to the back URL, or closes the task when there is none.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.account.RequestAccountForOtherView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;
import java.util.logging.Logger;

/**
 * Handle the Select switch from the Select Service page
 */
public class RequestAccountForOtherSelectServiceListener
    extends RequestAccountSelectServiceListener 
{
	
    private static final Logger LOGGER = Logger.getLogger(RequestAccountForOtherSelectServiceListener.class.getPackage().getName());

    //Back url for the select service page
    private String _backUrl;

	
	public RequestAccountForOtherSelectServiceListener(RequestAccountForOtherView view, String backUrl) {
		// _view is the inherited field; the cast in the no-form branch relies on it holding a
		// RequestAccountForOtherView.
		_view = view;
		// RequestAccountForOtherSelectPersonListener passes null here, so close ends the task
		// rather than going back.
		_backUrl = backUrl;		
	}

    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        String commandName = ce.getCommandName();

        LOGGER.finest("Command event: " + commandName);

        // Command names other than continue and close do nothing beyond the superclass call.
        if (commandName.equals("command.continue")) {
            try {
                handleServiceSelection();
                // Order matters: the form page wins, then the create-password page, and only with
                // neither does the request go straight to submission.
                if (_view.isFormViewable()) {
	                setForward(ce, _view.getAccountInfoUrl());                
    	        } else if (_view.allowCreatePassword()) {
        	        _view.getCreatePasswordView().clearPage();
            	    setForward(ce, _view.getCreatePasswordView().getUrl());
	            } else {
    	            //immediately go to next state if no form or password field to process
        	        AbstractRequestAccountAccountInfoListener listener = new RequestAccountForOtherAccountInfoListener((RequestAccountForOtherView)_view);
            	    // There is no form here, so the info listener is told not to save form values
            	    // before it handles the synthetic "OK" event.
            	    listener.setSaveFormValues(false);
                	// The new event reuses the source and trigger context of the original, so the
                	// info listener forwards within the same request.
                	CommandEvent newEvent = new CommandEvent(ce.getSource(), ce.getTriggerContext(), "OK");
                	listener.commandPerformed(newEvent);                
                }
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
        } else if  (commandName.equals("command.close")) {
            // With a back URL, the session state is popped before forwarding there; with null the
            // whole task is closed instead.
            if (_backUrl != null) {
				sessionWrapper.popState();    	        
	            setForward(ce, _backUrl);
            } else {
            	PSUtils.closeCurrentTask(ce);
            }
        }
    }
    
	protected void handleServiceSelection() throws ITIMUIException {
        //Figure out the selected service 
        List selectedServiceList = new FilterCommandListener().getSelectedResultsList(sessionWrapper);
        // Only the first selected service is used.
        Service selectedService = (Service) selectedServiceList.get(0);

        AccountManager accountManager = modelFactory.getAccountManager(sessionWrapper.getSession()); 
                     
        // Authorization is checked before pushState, so a refused request goes to the error page
        // without pushing any state.
        if (! accountManager.authorizeAccountRequest(selectedService, _view.getPerson())) {
            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON", new String[]{_view.getPerson().getName(), selectedService.getName()});     
        }
        sessionWrapper.pushState();

        _view.setService(selectedService);
        // Password properties are loaded here because allowCreatePassword, both below and in
        // commandPerformed, depends on them.
        _view.loadPasswordProperties();        
        
        //retrieve all the attributes describing the object class of this service
        //	 (in order to display the form view or check for custom validations)
        _view.setupCustomFormView();

        if (_view.allowCreatePassword()) {
	        _view.setupCreatePasswordView();
        }                
   		// The account info page is cleared so values from an earlier pass don't carry over to the
   		// newly chosen service.
   		_view.clearAccountInfoPage();        	                	        
    }
}
