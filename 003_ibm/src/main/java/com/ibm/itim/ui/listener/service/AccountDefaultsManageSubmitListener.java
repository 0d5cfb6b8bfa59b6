package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.AccountDefaults;
import com.ibm.itim.ui.api.ProvisioningPolicy;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.service.AccountDefaultsManageView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.form.WButton;

import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener for the Manage Account Defaults page; OK commits the session's defaults and Cancel
 * closes the task.
 */
public class AccountDefaultsManageSubmitListener extends ITIMListener {

    private static final String copyright = "IBM Confidential - OCO Source " + //$NON-NLS-1$
            "Materials " + //$NON-NLS-1$
            "(C) COPYRIGHT IBM Corp. 2005 " + //$NON-NLS-1$
            "The source code for this program is not published or " + //$NON-NLS-1$
            "otherwise divested of its trade secrets, " + //$NON-NLS-1$
            "irrespective of what has been deposited with the U.S. " + //$NON-NLS-1$
            "Copyright Office."; //$NON-NLS-1$

    static private final Logger logger = Logger.getLogger( AccountDefaultsManageSubmitListener.class.getPackage().getName() );

    ///////////////////////////////////////////////////////////////////////////

    private static final String[][] OTHER_TASKS = {
        {"MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT_SERVICE"} //$NON-NLS-1$ //$NON-NLS-2$
    };


    private AccountDefaultsManageView _view;

    ///////////////////////////////////////////////////////////////////////////

    public AccountDefaultsManageSubmitListener( AccountDefaultsManageView view ) {
        _view = view;
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     *  Handler for the "OK" and "Cancel" buttons on the "Manage Account Defaults"
     *  page.
     */
    public void commandPerformed( CommandEvent ce ) {
        super.commandPerformed( ce );

        TriggerContext tc = ce.getTriggerContext();
        String buttonId = ((WButton) ce.getSource()).getID();

        logger.finest( "Command performed, button id: " + buttonId ); //$NON-NLS-1$

        if ( buttonId.equals( "button.ok" ) ) { //$NON-NLS-1$

            try {
                // The success page is built only after the save returns; a failing save skips it
                // and forwards to the error page.
                saveAccountDefaults();

                String successUrl = setupSuccessPage( tc.getLocale() );
                setForward( ce, successUrl );

            } catch ( ITIMUIException e ) {
            	forwardToErrorPage( ce, e );
            }

        } else if ( buttonId.equals( "button.cancel" ) ) { //$NON-NLS-1$

            // Cancel closes the task without writing, leaving the edits only in the session.
            PSUtils.closeCurrentTask( ce );
        }
    }


    /**
     *  Saves the account defaults maintained in the session bean.
     */
    private void saveAccountDefaults()
    	throws ITIMUIException {

        // Grab the account default attribute set from the session bean.
        AccountDefaults defaults = (AccountDefaults) sessionWrapper.getAttribute( "account_defaults" ); //$NON-NLS-1$

        // Save the account default attributes.
        ProvisioningPolicy defaultPolicy = modelFactory.getSystemInstance( sessionWrapper.getSession() )
                .getDefaultProvisioningPolicy();
        //Commit to account defaults directly on the provisioning policy
        defaultPolicy.setAccountDefaults( _view.getService(), defaults );

        logger.finest( "Account defaults saved." ); //$NON-NLS-1$
    }


    /**
     *  Sets up the Success page.
     *  @return the URL of the Success page
     */
    private String setupSuccessPage( Locale locale ) {

        // Uses the locale of the triggering request passed in, not the listener's locale field.
        SuccessView view = new SuccessView( sessionWrapper, locale, "MANAGE_SERVICES", "MANAGE_ACCOUNT_DEFAULTS" ); //$NON-NLS-1$ //$NON-NLS-2$

        view.setSuccessMessageKey( "MANAGE_ACCOUNT_DEFAULTS" ); //$NON-NLS-1$
        // The service name fills the single argument of the success message.
        view.setSuccessMessageArgs( new String[] {_view.getService().getName()} );
        view.addOtherTasks( OTHER_TASKS, new ServiceRelatedTasksListener( _view.getService() ) );
        view.set();

        return view.getUrl();
    }
}
