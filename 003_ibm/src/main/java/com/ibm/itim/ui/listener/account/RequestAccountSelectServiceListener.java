/*
 * Base handling for the request-account service step. handleServiceSelection takes the first
 * selected service and checks that the account manager lets the view's person have an account on
 * it. It then pushes, or pops and re-pushes, session state depending on the previous choice, and
 * clears the account-info page when the service changed. _previouslySelectedService persists
 * between calls on the same instance.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.AbstractRequestAccountView;

import java.util.List;

public class RequestAccountSelectServiceListener extends ITIMListener {

        
    ////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////
        
    protected Service _previouslySelectedService;
    /**
     * Must be set before handleServiceSelection, which uses it without a null check.
     */
    protected AbstractRequestAccountView _view;
        

    ////////////////////////////////////////////////////////////////////////////
    // Constructors
    ////////////////////////////////////////////////////////////////////////////

    protected RequestAccountSelectServiceListener() {}

    
    ////////////////////////////////////////////////////////////////////////////
    // Protected Methods
    ////////////////////////////////////////////////////////////////////////////

    protected void handleServiceSelection() throws ITIMUIException {
        List selectedServiceList = new FilterCommandListener().getSelectedResultsList( sessionWrapper );
        // Only the first selected result is used; an empty list makes get(0) throw.
        Service selectedService = (Service) selectedServiceList.get(0);
        AccountManager accountManager = modelFactory.getAccountManager( sessionWrapper.getSession() );

        if (!accountManager.authorizeAccountRequest(selectedService, _view.getPerson())) {
            // Thrown before any state change, so the previous choice and the session state stay as
            // they were.
            throw new ITIMUIException( "ERROR_NOT_AUTHORIZED_REQUEST_ACCOUNT_ON", 
                    new String[] {
                _view.getPerson().getName(),
                selectedService.getName()
            } );
        }

        // If the user selects the same service again.
        if (   _previouslySelectedService != null && 
                selectedService.equals( _previouslySelectedService ) ) {
            
            // Pop back to that previous state.
            sessionWrapper.popAndPushState();
            
        } else {
            // Example: picking A first pushes a state and clears the page; picking A again only
            // pops and re-pushes, keeping entered values; picking B next pops and re-pushes and
            // clears the page.
            if ( _previouslySelectedService == null ) {
                // User has selected a new service for the first time.
                sessionWrapper.pushState();
            } else {
                // Pop back to that previous state.
                sessionWrapper.popAndPushState();
            }
            
            if ( _view.allowCreatePassword() ) {
                _view.setupCreatePasswordView();
            }
            
            _view.clearAccountInfoPage();
        }
        
        _previouslySelectedService = selectedService;
    }
}
