package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.account.ChangePasswordView;
import com.ibm.itim.ui.view.account.PasswordRuleTableView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Listener for the change password command.
 * Creates the ChangePasswordView object and forwards to the change password page.
 */
public class ChangePasswordPersonSelectedListener extends FilterCommandListener
      implements IResourceListener {

    public static final String COPYRIGHT =
        "Sample Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2006 The source code for "
        + "this program is not published or otherwise divested of its trade secrets, irrespective "
        + "of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * The logger is named for this class's package, not the class itself; the class object is
     * looked up lazily and cached in the static field below.
     */
    private Logger logger = Logger.getLogger((personSelectedListenerClass == null
        ? (personSelectedListenerClass = classForName(
            "com.ibm.itim.ui.listener.account.ChangePasswordPersonSelectedListener"))
        : personSelectedListenerClass)
        .getPackage().getName());
    /**
     * Filled on first use by the logger initializer; stays null until an instance is created.
     */
    static Class personSelectedListenerClass;


    /**
     * Default constructor.
     *
     */
    public ChangePasswordPersonSelectedListener() {
        super();
    }
    
    /**
     * Constructor.
     *
     * @param modelFactory  The ITIMManagerFactory instance used to create the ITIM model objects.
     */
    public ChangePasswordPersonSelectedListener(AbstractITIMManagerFactory modelFactory) {
        super(modelFactory);
    }
    
    /**
     * Called when an item in the result table is selected (a person for which to change password).
     * 
     * @param ce CommandEvent
     */
    public void commandPerformed(CommandEvent ce) {
        // Runs first so the superclass can set up sessionWrapper, which every later step reads.
        super.commandPerformed(ce);
        
        // Clean up last visited chng pwd page.
        sessionWrapper.removeAttribute("chpassPage");
        
        // get the selected person
        List selectedResults = super.getSelectedResultsList(sessionWrapper);

        // other processing.
        handleEvent(ce, selectedResults);
    }
    
    /**
     * Create and initialize the ChangePasswordView object and place it on the session.
     * 
     * @return ChangePasswordView
     */
    public ChangePasswordView createView() throws ITIMUIException {
        
        // Each selection builds a fresh view, so settings from an earlier visit never carry over.
        ChangePasswordView chpassView = new com.ibm.itim.ui.view.account.ChangePasswordView(sessionWrapper);
        
        // This flow changes another person's passwords, which later selects the "others" titles
        // and messages on the success page.
        chpassView.setIsForSelf(false);
        
        // Determine if password syncing is on
        ItimSystem systemInstance = modelFactory.getSystemInstance(sessionWrapper.getSession());
        SystemProperties systemProperties = systemInstance.getSystemProperties();
        // These three system flags are read once here and copied into the view; the submit and
        // rules listeners later read them from the view, not from the system.
        boolean isSyncOn = systemProperties.isPwdSyncAllowed();
        boolean isEditEnabled = systemProperties.isPwdEditAllowed();
        boolean isGenPwdShown = systemProperties.isShowGenPwd();
        
        // Set the sync state.
        chpassView.setSyncOn(isSyncOn);
        // Set the edit state.
        chpassView.setEditOn(isEditEnabled);
        // Set the GeneratePwdShown 
        chpassView.setGenPwdShown(isGenPwdShown);
        
        // The submit and view-rules listeners fetch the view under this exact key, so the key must
        // stay in step with them.
        sessionWrapper.setAttribute("changepasswordview.sessionid", chpassView);
    
        return chpassView;
    }
    
    /**
     * Handle the command event.
     *
     * @param ce The triggering CommandEvent.
     * @param resourceList A list of the selected persons
     */
    public void handleEvent(CommandEvent ce, List resourceList){
        // Do the real processing
        // 1. create a view class and initialize with the necessary data
        // 2. place the view id on the session under an agreed name
        // 3. go to the next page. 
        
        Locale locale = ce.getTriggerContext().getLocale();
        try {
            ChangePasswordView chpassView = createView();
            // Index 0 is always the person; an empty list fails here with
            // IndexOutOfBoundsException, which the ITIMUIException handler below does not catch.
            Person person = (Person) resourceList.get(0);
            
            // Check if an account was selected from the extended table
            Account specificAccount = (resourceList.size() > 1) ? (Account) resourceList.get(1) : null;
            // Sync on means every account with a password, even if the user clicked a single
            // account; sync off with a clicked account narrows the scope to that account alone.
            Collection accounts = null;
            
            // If a specific account was selected & synchronization is off,
            // force this single account into the
            // list of accounts, thus limiting the scope to a single account.
            // If password synchronization is on, force the list of accounts
            // to be all person's accounts.
            if ((specificAccount != null) && (!chpassView.isSyncOn())) {
                accounts = new LinkedList();
                accounts.add(specificAccount);
            } else {
                // With sync on, any selected account is ignored and the person's whole
                // password-enabled set is used instead.
                accounts = person.getAccountsWithPasswords();
            }
            
            // Verify that some accounts can be managed.
            if (accounts.size() == 0) {
                // If a specific account was selected and changing account passwords
                // is an option, then the selected account is not authorized to have
                // a password change.
                if (specificAccount != null) {
                    // This branch can only come from the person's account lookup, because the
                    // single-account list above always has one entry.
                    throw new ITIMUIException("ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_ACCOUNT",
                                              new Object[] {person.getName(), specificAccount.getUserId()});
                } // If no specific account was selected, then this person does
                // not have any accounts that can have their passwords changed.
                else {
                    throw new ITIMUIException("ERROR_CHANGE_PASSWORD_AUTHORIZATION_BY_USER",
                                              new Object[] {person.getName()});
                }
            }
            
            // set the person whose password has to change.
            chpassView.setPersonName(person.getName());
            
            // Set up the options listbox.
            Vector options = new Vector();
            // The option order is GENERATE_PWD then ALLOW_PWD_EDIT; anything that reads the
            // selection by index depends on this order.
            options.add(NLSUtils.getText(locale, "GENERATE_PWD"));
            options.add(NLSUtils.getText(locale, "ALLOW_PWD_EDIT"));
            DefaultExtendedListModel optionsListModel = new DefaultExtendedListModel(options);
            chpassView.setOptionsListModel(optionsListModel);
            
            // Set up the password rules table.
            PasswordRuleTableView passwordRulesView = 
                new PasswordRuleTableView(modelFactory, sessionWrapper, listenerHelper, locale);
            // The view-rules listener later reads this table from the session and toggles it.
            sessionWrapper.setAttribute("passwordruletableview.sessionid", passwordRulesView);

            // The submit and view-rules listeners read the person and account list back under
            // these keys; when sync is on they use this stored list rather than the table
            // selection.
            sessionWrapper.setAttribute("var.current.person", person);        
            sessionWrapper.setAttribute("var.change.password.accounts", accounts);
                    
            // setup the table for the account selection
            // construct the JTable column for service name, userid and Service
            Iterator accountIterator = accounts.iterator();
            Vector columns = new Vector();
            columns.add(NLSUtils.getText(locale, "SERVICE_NAME"));
            columns.add(NLSUtils.getText(locale, "USER_ID"));
            // This empty-headed third column, index 2, holds the Account itself; the submit and
            // rules listeners read the selection from column 2.
            columns.add(""); // This one should be invisible and will hold account

            Vector rows = new Vector();
            while (accountIterator.hasNext()) {
                Account account = (Account) accountIterator.next();
                String serviceName = account.getServiceName();
                // Set display attributes for account values that are not password
                // enabled.
                boolean isItimAcct = account.isITIMAccount();
                Vector row = new Vector();
                // The third DisplayableValue argument flags non-ITIM accounts so they are shown
                // differently.
                row.add(new DisplayableValue(serviceName, 
                                             serviceName,
                                             !isItimAcct));
                // The user-id cell carries the Account as its value, so the link listener can find
                // the account from the cell.
                row.add(new DisplayableValue(account.getUserId(),
                                             account,
                                             !isItimAcct));
                row.add(account);
                rows.add(row);
            }

            // One model is shared by both link cells, the selection listener and the view, so a
            // selection seen by one is seen by all.
            DefaultExtendedTableModel tableModel = new DefaultExtendedTableModel(rows, columns);
            chpassView.setAccountLinkCell(
                new HyperlinkTableCell(new AccountTableAccountLinkListener(modelFactory, 
                                                                           null,
                                                                           "CHANGE_PASSWORD",
                                                                           "/jsp/account/change_password.jsp",
                                                                           tableModel) ) );
            chpassView.setServiceLinkCell(
                new HyperlinkTableCell(new AccountTableServiceLinkListener(modelFactory, 
                                                                           null,
                                                                           "CHANGE_PASSWORD",
                                                                           "/jsp/account/change_password.jsp",
                                                                           tableModel) ) );
            // Set up the listener that updates the password rules
            // table whenever the table selection changes.
            // Save a reference to this listener so that the error processing
            // can be forwarded to it in the event that no account can be found
            // (from the ChangePasswordViewRulesListener handler).
            UpdatePasswordRulesListSelectionListener selectionListener =
                new UpdatePasswordRulesListSelectionListener(passwordRulesView, person, locale);
            // Added to the model and also kept on the view, so that error handling from the
            // view-rules listener can reach it.
            tableModel.addListSelectionListener(selectionListener);
            chpassView.setListSelectionListener(selectionListener);
            
            chpassView.setAccountTableModel(tableModel);
            chpassView.setPasswordOptionListener(new ChangePasswordOptionListener(chpassView));
            chpassView.setSubmitListener(new ChangePasswordSubmitListener(modelFactory));
            chpassView.setViewRulesListener(new ChangePasswordViewRulesListener());
            super.setForward(ce, "/jsp/account/change_password.jsp");


        } catch (ITIMUIException e) {
            // Any ITIMUIException from the steps above, including the empty-account checks, sends
            // the user to the error page instead of the change password page.
            super.forwardToErrorPage(ce, e);
        }

    }

    static Class classForName(String className) {
        try {
            // Because this runs inside a field initializer, a missing class is rethrown as an
            // unchecked error.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
