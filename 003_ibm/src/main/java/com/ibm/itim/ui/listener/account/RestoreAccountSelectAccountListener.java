/*
 * Handles the accounts chosen for restore. It finds which of them the logged-on user may not
 * restore and fills a RestoreAccountView with the accounts. It then either sends the user to a
 * create-password page or restores at once through RestoreAccountSubmitListener. The mode given at
 * construction is passed into the view.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.view.account.RestoreAccountView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

public class RestoreAccountSelectAccountListener extends ITIMListener
        implements IResourceListener {

    ////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////
    
    private int _mode;

        
    ////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////

    public RestoreAccountSelectAccountListener( int mode ) {
        super();
        _mode = mode;
    }

    /** Handles the accounts selected for restore.
     */
    public void handleEvent( CommandEvent event, List accountList ) {
        // The view takes its locale from the trigger context, while the authorization helper uses
        // this listener's locale field.
        RestoreAccountView restoreAccountView = 
            new RestoreAccountView( sessionWrapper, event.getTriggerContext().getLocale(), _mode );
        
        try {
            
            // Verify that the logged-on user is authorized 
            // to restore each account.
            ListenerACIHelper aciHelper = 
                new ListenerACIHelper( sessionWrapper, locale, modelFactory );
            // Returns the accounts the user is not authorized to restore; the view still gets the
            // full accountList, and this list is passed on for the authorization message.
            List unauthorizedList = 
                aciHelper.authorizeForAccounts( accountList, "restore", "RESTORE_ACCOUNT" );
            
            // Set the properties of the view with retrieved data, we need
            // to show the view to the user.
            restoreAccountView.setAccountList( accountList );
            restoreAccountView.loadPasswordProperties();
            // When a password can be set, the user must supply or generate one first: the current
            // state is pushed and the request forwarded to the password page, and nothing is
            // restored in this call.
            if ( restoreAccountView.allowCreatePassword() ) {
                restoreAccountView.setupCreatePasswordView( unauthorizedList );
                sessionWrapper.pushState();
                setForward( event, restoreAccountView.getCreatePasswordView().getUrl() );
            } else {
                // proceed to the submit event handler and restore the accounts. 
                RestoreAccountSubmitListener submitListener = 
                    new RestoreAccountSubmitListener( restoreAccountView, unauthorizedList );
                // handleSubmit reads sessionWrapper, locale and modelFactory, so this listener's
                // values are copied onto the new instance before the call.
                submitListener.setSessionWrapper( this.sessionWrapper );
                submitListener.setLocale( this.locale );
                submitListener.setModelFactory( modelFactory );
                submitListener.handleSubmit( event );
            }
           
        } catch ( ITIMUIException e ) {
            // An ITIMUIException from authorization or view setup ends on the error page.
            forwardToErrorPage( event, e );
        }
    }
}
