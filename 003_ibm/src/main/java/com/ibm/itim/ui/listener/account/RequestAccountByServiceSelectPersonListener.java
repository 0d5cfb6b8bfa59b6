package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.RequestAccountByServiceView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;
import java.util.logging.Logger;

/**
 * Handle the Continue button on the Select Person page when "request account by service" is called
 */
public class RequestAccountByServiceSelectPersonListener 
    extends ITIMListener 
{

    private static final Logger LOGGER = Logger.getLogger(RequestAccountByServiceSelectPersonListener.class.getPackage().getName());

    private RequestAccountByServiceView _view;

    public RequestAccountByServiceSelectPersonListener(RequestAccountByServiceView view) {
        _view = view;
    }
    
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);
    
        String commandName = ce.getCommandName();
    
        LOGGER.finest("Command event: " + commandName);
    
        // Only "command.continue" and "command.close" are handled; any other command does nothing
        // after the super call.
        if (commandName.equals("command.continue")) {
            try {
                handlePersonSelection();

                // Next page order: the form page if viewable, else the create-password page, else
                // submit at once.
                if (_view.isFormViewable()) {
	                setForward(ce, _view.getAccountInfoUrl());                
    	        } else if (_view.allowCreatePassword()) {
        	        _view.getCreatePasswordView().clearPage();
            	    setForward(ce, _view.getCreatePasswordView().getUrl());
	            } else {
    	            //immediately go to next state if no form or password field to process
        	        AbstractRequestAccountAccountInfoListener listener = new RequestAccountByServiceAccountInfoListener(_view);
            	    // No form was shown, so there are no form values to save; the listener is run
            	    // directly with a synthetic "OK" command.
            	    listener.setSaveFormValues(false);
                	CommandEvent newEvent = new CommandEvent(ce.getSource(), ce.getTriggerContext(), "OK");
                	listener.commandPerformed(newEvent);                
                }
            } catch (ITIMUIException e) {
                forwardToErrorPage(ce, e);
            }
        } else if  (commandName.equals("command.close")) {
            PSUtils.closeCurrentTask(ce);
        }
    }
    
    private void handlePersonSelection() throws ITIMUIException {
        // State is pushed before the authorization check, so an unauthorized selection still
        // leaves the pushed state behind.
        sessionWrapper.pushState();
               
        //Figure out which Person object is selected. 
        List selectedPersonList = new FilterCommandListener().getSelectedResultsList(sessionWrapper);             
        // Only the first selected person is used; an empty selection throws
        // IndexOutOfBoundsException, which is not caught here.
        Person selectedPerson = (Person) selectedPersonList.get(0);
        
        AccountManager accountManager = modelFactory.getAccountManager(sessionWrapper.getSession()); 
                
        // Check if the logged on user has right to request account for selected person and service.
        if (! accountManager.authorizeAccountRequest(_view.getService(), selectedPerson)) {     
            throw new ITIMUIException("ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON", new String[]{selectedPerson.getName(), _view.getService().getName()});
        }        
        
        // The person and password properties are set before setupCustomFormView and the password
        // view are built, which read the chosen person and service.
        _view.setPerson(selectedPerson);
        _view.loadPasswordProperties();
                    
        // Retrieve all the attributes describing the object class of this service
        // (in order to display the form view or check for custom validations)
        _view.setupCustomFormView();
        
        if (_view.allowCreatePassword()) {
	        _view.setupCreatePasswordView();
        }                
    	_view.clearAccountInfoPage();
    }
}
