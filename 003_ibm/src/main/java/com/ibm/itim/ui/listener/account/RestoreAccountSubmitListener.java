/*
 * Restores a list of accounts once the restore form is submitted, first getting and validating a
 * password when the view says one must be set. commandPerformed maps OK to handleSubmit and cancel
 * to closing the task. handleSubmit calls the page-level restoreAccounts, which gets a typed or
 * generated password, validates it, and only then calls the list-level restoreAccounts that
 * invokes the account manager. Results come back through a name set and an exception list supplied
 * by handleSubmit, which chooses the error page or a success view from them.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.CreatePasswordView;
import com.ibm.itim.ui.view.account.RestoreAccountView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class RestoreAccountSubmitListener extends ITIMListener {

    private static final String COPYRIGHT =
        "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 " +
        "The source code for this program is not published or otherwise " +
        "divested of its trade secrets, irrespective of what has been deposited " +
        "with the U.S. Copyright Office.";

    
    ////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////
    
    private RestoreAccountView _view;
    /**
     * Accounts the user may not restore; size() is called on it, so it must not be null, and a
     * non-empty list adds an authorization message to the success view.
     */
    private List _unauthorizedList;
    /**
     * Set only when a password is generated rather than typed, and passed to getSuccessView; stays
     * null if no password was generated on this instance.
     */
    private String _generatedPassword;

    //  Util Data
    private static final Logger LOGGER = Logger.getLogger(RestoreAccountSubmitListener.class.getPackage().getName());
    
    
    ////////////////////////////////////////////////////////////////////////////
    // Public Methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Creates a listener for the given view and unauthorized accounts.
     */
    public RestoreAccountSubmitListener( RestoreAccountView view, List unauthorizedList ) {
        super();
        _view = view;
        _unauthorizedList = unauthorizedList;
    }

    public void commandPerformed( CommandEvent ce ) {
        // The inherited handling runs before handleSubmit reads sessionWrapper or locale.
        super.commandPerformed( ce );
        
        String commandName = ce.getCommandName();
        LOGGER.finest("Command event: "  + commandName);
        
        // Commands other than OK and cancel are ignored.
        if ( commandName.equals( "OK" ) ) {
            handleSubmit( ce );
        } else if ( commandName.equals( "cancel" ) ) {
            PSUtils.closeCurrentTask( ce );
        }
    }

    public void handleSubmit( CommandEvent ce ) {
        // Stays false if restoreAccounts threw, in which case the error page was already chosen.
        // It also stays false if the password was missing or invalid; then a message was added to
        // a box and no forward is set here.
        boolean processed = false;
        Set namesOfProcessedAccounts = new HashSet();
        List exceptions = new LinkedList();
        try {
            processed = 
                restoreAccounts( namesOfProcessedAccounts, exceptions, 
                        ((WComponent)ce.getSource()).getAWPage() );
        } catch(ITIMUIException ex) {
            forwardToErrorPage( ce, ex );
        }

        if ( processed ) {
            // The whole list is restored in one call, so the names are either all present or, when
            // that call failed, empty with the failure in exceptions; empty goes to the error
            // page.
            if (namesOfProcessedAccounts.isEmpty()) {
                // when only exceptions occur, display error page
                 forwardToErrorPage(ce, exceptions);
            } else {
                // The form has been submitted successfully. 
                // Construct the success view
                SuccessView successView = _view.getSuccessView( namesOfProcessedAccounts, _generatedPassword );

                // If there is unauthorized accounts, add the unauthorized message to the success view
                if (_unauthorizedList.size() > 0) {
                    ListenerACIHelper helper = new ListenerACIHelper( sessionWrapper,
                                locale, modelFactory );
                    // The view's isByService flag is passed to the helper along with the
                    // unauthorized accounts.
                    helper.addAuthorizationErrorForAccounts( successView,
                                _unauthorizedList, _view.isByService(), "RESTORE_ACCOUNT" );
                }
                
                // set messages for each exception.
                if (!exceptions.isEmpty()) {
                    // The success view is pointed at this listener as message producer, and
                    // message info for each collected exception is then added to this listener.
                    successView.setMessageProducer(this);
                    Iterator iter = exceptions.iterator();
                    while (iter.hasNext()) {
                        ITIMUIException ex = (ITIMUIException)iter.next();
                        this.addMessageInfoForException( ex, this.locale);
                    }
                }
                successView.set();
                setForward( ce, successView.getUrl() );
            }
        }
    }

    /** 
     * Restores the accounts of the view, validating the password first if one must be set.
     * @param namesOfProcessedAccounts receives the user IDs of the restored accounts
     * @param exceptions receives the exceptions raised while restoring
     * @param page the page holding the password entry
     * @return whether the password was valid and the restore was attempted
     */
    private boolean restoreAccounts( 
            Set namesOfProcessedAccounts, 
            List exceptions,
            AWPage page )
            throws ITIMUIException {
        List accountList = _view.getAccountList();
        String password = null;
        // Starts true, so that when no password is required the restore goes ahead with a null
        // password.
        boolean passwordVerified = true;

        // Policy dictates whether a valid password must be set on the
        // account when an account is restored.
        if ( _view.mustSetPassword() ) {
            // Null here means generation failed, and an error was already put in a message box.
            password = getAccountPassword( page );
            AccountManager manager = 
                modelFactory.getAccountManager( sessionWrapper.getSession() );
            
            // Validate the supplied password against the password policies.
            passwordVerified = ( password != null );
            if ( password != null ) {
                try {
                    manager.validatePassword( accountList, password );
                    passwordVerified = true;
                } catch ( ITIMUIRecoverableException e ) {
                    // Retrieve the password view and associated error box that 
                    // should contain an error message.
                    CreatePasswordView createPasswordView = _view.getCreatePasswordView();
                    // The password page is looked up in the session by its page name, not taken
                    // from the submitted page; its error box gets the cause's message when there
                    // is a cause, otherwise the exception's own.
                    AWPage passwordViewPage = 
                        (AWPage) sessionWrapper.getAttribute( createPasswordView.getPageName() );
                    WMessageBox messageBox = (WMessageBox) passwordViewPage.findComponentById( createPasswordView.getErrorMessageBoxId() );
                    // Add the exception details to the password error view.
                    if (e.getCause() != null) {
                        messageBox.addMessage( e.getCauseMessageInfo( locale ) );
                    } else {
                        messageBox.addMessage( e.getMessageInfo( locale ) );
                    }
                    passwordVerified = false;
                }
            } else {
                // A missing password blocks the restore without any further message.
                passwordVerified = false;
            }
        }
        if ( passwordVerified ) {
            // Reached only with a validated password, or with none required, in which case
            // password is null.
            restoreAccounts( namesOfProcessedAccounts, exceptions, 
                    accountList, password );
        }
        return passwordVerified;
    }
    
    private void restoreAccounts( Set namesOfProcessedAccounts, List exceptions, List accountList, String password ) {
Iterator accountListIter;
        try {
            // Invoke the restore account operation on the Account Manager API.
            AccountManager accountManager = 
                modelFactory.getAccountManager( sessionWrapper.getSession() );
            // A null password picks the restore call without one, which happens only when the view
            // did not require a password.
            if (password == null) {
                accountManager.restoreAccounts( accountList );
            } else {
                accountManager.restoreAccounts( accountList, password );
            }

            // Get the list of processed accounts for which to display
            // user-readable names in the success view if further messages
            // need to be added.
            accountListIter = _view.getAccountList().iterator();
            // Runs only if the restore call did not throw, and records every account in the view's
            // list by user ID; the HashSet merges duplicate IDs.
            while (accountListIter.hasNext()) {
                Account aAccount = (Account)accountListIter.next();
                namesOfProcessedAccounts.add( aAccount.getUserId() );
            }
        } catch ( ITIMUIException e ) {
            // The failure is collected rather than thrown, which leaves the name set empty for
            // handleSubmit to detect.
            exceptions.add(e);
            LOGGER.fine( "Could not restore accounts." );
        }        
    }

    
    protected String getAccountPassword( AWPage page ) {
        String password = null;

        // With editing enabled the user chose between typing and generating; otherwise a password
        // is always generated.
        if ( _view.isPasswordEditEnabled() ) {
            password = getAccountPasswordFromUser( page );
        } else {
            password = generateAccountPassword( page );
        }
        
        return password;
    }
    
    protected String getAccountPasswordFromUser( AWPage page ) {
        String password = null;
        CreatePasswordView createPasswordView = _view.getCreatePasswordView();
        if ( createPasswordView.isEnterPasswordOptionSelected() ) {
            // The typed text comes from the PASSWORD entry on the submitted page.
            WTextEntry te = (WTextEntry) page.findComponentById("PASSWORD");
            password = te.getText();
            LOGGER.finest( "Using password entered." );
        } else {
            try {
                AccountManager accountManager = 
                    modelFactory.getAccountManager( sessionWrapper.getSession() );
                // A generated password is also kept in _generatedPassword for the success view; on
                // failure null is returned and an error goes to the password view's error box.
                password = 
                    accountManager.generatePasswordForRestore( _view.getAccountList() );
                LOGGER.finest( "Using password generated." );
                _generatedPassword = password;
            } catch ( ITIMUIException e ) {
                LOGGER.finest("Password generation failed; displaying error.");
                WMessageBox box = 
                    (WMessageBox) page.findComponentById( createPasswordView.getErrorMessageBoxId() );
                box.addMessage( PSUtils.createTMSErrorMessage("ERROR_GENERATING_PASSWORD", locale) );
            }
        }
        return password;
    }

    protected String generateAccountPassword( AWPage page ) {
        String password = null;
        try {
            AccountManager accountManager = 
                modelFactory.getAccountManager( sessionWrapper.getSession() );

            password = 
                accountManager.generatePasswordForRestore( _view.getAccountList() );
            LOGGER.finest("Generated password.");
            _generatedPassword = password;
        } catch ( ITIMUIException e ) {
            LOGGER.finest("Password generation failed; displaying error.");
            // Unlike the user path, the error goes to the page's messagebox.filter component
            // rather than the password view's error box.
            WMessageBox box = (WMessageBox) page.findComponentById("messagebox.filter");
            box.addMessage( PSUtils.createTMSErrorMessage("ERROR_GENERATING_PASSWORD", locale));
        }
        return password;
    }
}
