package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIFatalException;
import com.ibm.itim.ui.common.ITIMUIRecoverableException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.ChangePasswordView;
import com.ibm.itim.ui.view.account.PasswordRuleTableView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Collection;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Listener class for displaying the password rules
 * for the currently selected account.
 */
public class ChangePasswordViewRulesListener extends ITIMListener {
    
    public static final String COPYRIGHT =
        "Sample Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2005 The source code for "
        + "this program is not published or otherwise divested of its trade secrets, irrespective "
        + "of what has been deposited with the U.S. Copyright Office.";
    
    /**
     * The logger uses the package name; the class object is cached in the static field below on
     * first use.
     */
    private Logger logger = Logger.getLogger((viewRulesListenerClass == null
        ? (viewRulesListenerClass = classForName("com.ibm.itim.ui.listener.account.ChangePasswordViewRulesListener"))
        : viewRulesListenerClass)
        .getPackage().getName());
    static Class viewRulesListenerClass;

    /** 
     * Default constructor.
     */
    public ChangePasswordViewRulesListener() {   }

    /** 
     * Called when the show/hide password rules button is clicked.
     * 
     * @param ce    The triggering CommandEvent.
     */
    public void commandPerformed(CommandEvent ce) {
        // Must run before sessionWrapper is read below.
        super.commandPerformed(ce);
        
        Locale locale = ce.getTriggerContext().getLocale();
        Object source = ce.getSource();
        try {
            ChangePasswordView chpassView = (ChangePasswordView)
                sessionWrapper.getAttribute("changepasswordview.sessionid");
            Collection accounts = null;

            // Determine the appropriate account(s) from which to display
            // password rules, depending on the synchronization state.
            // If synchronization is on, use all of the person's accounts.  Otherwise
            // only the currently selected accounts are considered.
            if (chpassView.isSyncOn()) {
                accounts =
                    (Collection)sessionWrapper.getAttribute("var.change.password.accounts");
            } else {
                DefaultExtendedTableModel tableModel = chpassView.getAccountTableModel();
                // Column 2 of the table holds the account objects
                accounts = tableModel.getSelectedObjects(2);
            }

            Person person = (Person)sessionWrapper.getAttribute("var.current.person");
            PasswordRuleTableView passwordRuleView = (PasswordRuleTableView)
                sessionWrapper.getAttribute("passwordruletableview.sessionid");
            // The source is passed through so the table can tell which control fired the toggle.
            passwordRuleView.toggle(accounts, person, locale, source); 

        } catch(ITIMUIRecoverableException re) {
            // Recoverable errors stay on the current page and only add a message; fatal errors go
            // to the error page.
            super.addMessageInfoForException(re, locale);
        } catch(ITIMUIFatalException fe) {
            super.addMessageInfoForException(fe, locale);
            super.setForward(ce, "/jsp/common/error.jsp");
        }
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
