/*
 * Drives the manager's request-account wizard once a service is picked. commandPerformed reacts to
 * wizard step changes, completion and cancel. handleServiceSelection checks that the manager may
 * request an account on the chosen service for the view's person, then keeps session state and the
 * account-info page in step with earlier choices. The view is looked up from the session on the
 * first command and reused after that. _previouslySelectedService carries the last accepted choice
 * across calls, so picking the same service again keeps the entered form.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.view.account.RequestAccountManagerView;
import com.ibm.psw.wcl.components.wizard.WWizard;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;
import java.util.logging.Logger;

public class RequestAccountManagerSelectServiceListener extends
        RequestAccountSelectServiceListener {

    private static final String COPYRIGHT =
        "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2005 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been deposited " +
        "with the U.S. Copyright Office.";

    
    ////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////
    
    //  Util Data
    private static final Logger LOGGER = Logger.getLogger(RequestAccountManagerSelectServiceListener.class.getPackage().getName() );

    /**
     * Holds the service accepted by the last call to this class's handleServiceSelection, which
     * reads and writes this field rather than the inherited one of the same name; null until the
     * first accepted choice.
     */
    private Service _previouslySelectedService;


    ////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////

    public void commandPerformed( CommandEvent ce ) {
        // The inherited handling runs before this method reads sessionWrapper or _view.
        super.commandPerformed( ce );

        if ( _view == null ) {
            // The view is fetched from the session only while _view is null; later commands, and
            // handleServiceSelection, use the cached instance.
            _view = (RequestAccountManagerView) RequestAccountManagerView.get( sessionWrapper );
        }

        String commandName = ce.getCommandName();
        LOGGER.finest("Command event: "  + commandName);
        
        // Only these three command names are acted on; any other command gets nothing beyond the
        // inherited handling.
        if ( commandName.equals( "wizardStepChanged" ) ) {
            WWizard wizard = (WWizard) ce.getSource();
            // Moving forward from the service step lands on the account-info step. The choice is
            // checked and recorded, the wizard index is set back to the service step, and the
            // request is forwarded to the account-info page URL.
            if ( wizard.getCurrentStepIndex() == getView().getAccountInfoStepIndex()) {
                try {
                    handleServiceSelection();
                    wizard.setCurrentStepIndex( getView().getSelectServiceStepIndex() );
                    setForward( ce, _view.getAccountInfoUrl() );
                 } catch ( ITIMUIException e ) {
                    // On failure, such as an unauthorized choice, the wizard index is left
                    // unchanged and the error page is shown.
                    forwardToErrorPage( ce, e );
                }
            } else if ( wizard.getCurrentStepIndex() == getView().getSelectPersonStepIndex()) {
                // Moving to the person step resets the wizard index to the service step and pops
                // and re-pushes the session state before forwarding to the select-person page.
                wizard.setCurrentStepIndex( getView().getSelectServiceStepIndex() );
                sessionWrapper.popAndPushState();
                setForward( ce, getView().getSelectPersonUrl() );
            }
        } else if ( commandName.equals( "wizardCompleted" ) ) {
            // Completion is handed to a fresh account-info listener that is told not to save form
            // values, and it processes the same event.
            AbstractRequestAccountAccountInfoListener accountInfoListener = new RequestAccountManagerAccountInfoListener();
            accountInfoListener.setSaveFormValues(false);
            accountInfoListener.commandPerformed( ce );
        } else if(commandName.equals("wizardCanceled") ) {
        	PSUtils.closeCurrentTask(ce);
        }
    }

    
    ////////////////////////////////////////////////////////////////////////////
    // Protected Methods
    ////////////////////////////////////////////////////////////////////////////

    protected void handleServiceSelection() 
            throws ITIMUIException {
        
        List selectedServiceList = new FilterCommandListener().getSelectedResultsList( sessionWrapper );
        // Only the first selected result is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        Service selectedService = (Service) selectedServiceList.get(0);
        AccountManager accountManager = modelFactory.getAccountManager( sessionWrapper.getSession() );
        
        // Verify that manager is authorized to request an account on the selected service for this person.
        if ( !accountManager.authorizeAccountRequest( selectedService, _view.getPerson() ) ) {
            // The message arguments are the person's name, then the service name; nothing below
            // runs, so the previous choice is kept.
            throw new ITIMUIException( "ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON", new String[] { _view.getPerson().getName(), selectedService.getName() } );
        }
        
        // If the user selects the same service again.
        if ( _previouslySelectedService != null && 
                selectedService.equals( _previouslySelectedService ) ) {
            // Swap "last pushed" states between the current state and the previous one.
            sessionWrapper.swapLastPushedStates();
            // On a repeat choice the states are swapped and popped and re-pushed, but the password
            // view is not set up and the page is not cleared, so the entered values stay.
            sessionWrapper.popAndPushState();
        } else {
            if ( _previouslySelectedService == null ) {
                // On the first choice there is no earlier service to swap with, so a state is
                // pushed instead.
                sessionWrapper.pushState();
            } else {
                // Also swap here
                sessionWrapper.swapLastPushedStates();
                sessionWrapper.popAndPushState();
            }
            
            if ( _view.allowCreatePassword() ) {
                _view.setupCreatePasswordView();
            }
            
            // The page is cleared only for a new or changed service: A then B clears it, A then A
            // does not.
            _view.clearAccountInfoPage();
        }
        
        // Recorded only after authorization passed, so a rejected service never becomes the one
        // that later choices are compared against.
        _previouslySelectedService = selectedService;
    }

    private RequestAccountManagerView getView() {
        return (RequestAccountManagerView)_view;
    }
}
