/*
 * Prepares the change-my-password page for the signed-in person and returns a fixed JSP path
 * rather than a view URL. It loads the person's accounts that have passwords and throws an
 * ITIMUIException when there are none. It then turns them into a three-column table model whose
 * rows carry the account itself. That model is shared by the account and service link cells, the
 * password-rule selection listener and the view. The view, the rule table view, the person and the
 * account collection are stored as session attributes under fixed keys.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.listener.account.AccountTableAccountLinkListener;
import com.ibm.itim.ui.listener.account.AccountTableServiceLinkListener;
import com.ibm.itim.ui.listener.account.ChangePasswordSubmitListener;
import com.ibm.itim.ui.listener.account.ChangePasswordViewRulesListener;
import com.ibm.itim.ui.listener.account.UpdatePasswordRulesListSelectionListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.ChangePasswordView;
import com.ibm.itim.ui.view.account.PasswordRuleTableView;
import com.ibm.psw.wcl.components.table.DefaultExtendedTableModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeMyPasswordTaskLauncher extends ITIMTaskLauncher {


    private static final String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc." +
    		" 2006 The source code for this program is not published or otherwise divested of its trade secrets," +
    		" irrespective of what has been deposited with the U.S. Copyright Office.";


    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        Locale locale = req.getLocale();
        String forwardUrl = "/jsp/account/change_password.jsp";
        ChangePasswordView chpassView = new ChangePasswordView(sessionWrapper);
        // Marks the shared change-password view as the self-service variant.
        chpassView.setIsForSelf(true);
        // get the search instance and the current person
        Search search = modelFactory.getSearchInstance(req.getSession());
        Person person = search.getCurrentPerson();
        // set the current person.
        sessionWrapper.setAttribute("var.current.person", person);
        Collection accounts = person.getAccountsWithPasswords();
        // An empty collection ends the task here with an error key; size() is called directly, so
        // accounts must not be null.
        if (accounts.size() == 0) {
            throw new ITIMUIException("ERROR_CHANGE_PASSWORD_AUTHORIZATION");
        }
        sessionWrapper.setAttribute("var.change.password.accounts", accounts);
        Iterator iter = accounts.iterator();    
        Vector columns = new Vector();
        columns.add(NLSUtils.getText(locale,"SERVICE_NAME"));
        columns.add(NLSUtils.getText(locale,"USER_ID"));
        // The third column has an empty header, and each row puts the raw Account object in it.
        columns.add("");
        Vector rows = new Vector();
        Account acc = null;
        // Each account becomes a row of service name, user id and the Account itself; an account
        // with user id u1 on service Mail yields [Mail, u1 tied to the Account, Account].
        while (iter.hasNext()) {
            acc = (Account)iter.next();
            String serviceName = acc.getServiceName();
            boolean isItimAcct = acc.isITIMAccount();
            Vector row = new Vector();
            // The third argument is the negation of isITIMAccount, so it is true for every
            // non-ITIM account and false for the ITIM account.
            row.add(new DisplayableValue(serviceName, serviceName, !isItimAcct));
            row.add(new DisplayableValue(acc.getUserId(), acc, !isItimAcct));
            row.add(acc);
            rows.add(row);
        }
        // The row and column vectors are filled before the model is built from them.
        DefaultExtendedTableModel tableModel = new DefaultExtendedTableModel(rows,columns);
        // Both link listeners receive the same task key, this task's JSP path and the shared table
        // model, with null as the second argument.
        chpassView.setAccountLinkCell(new HyperlinkTableCell(new AccountTableAccountLinkListener(modelFactory, null , "CHANGE_PASSWORD", "/jsp/account/change_password.jsp", tableModel )));
        chpassView.setServiceLinkCell(new HyperlinkTableCell(new AccountTableServiceLinkListener(modelFactory, null, "CHANGE_PASSWORD", "/jsp/account/change_password.jsp", tableModel )));
        // check whether password synchronization is allowed
        ItimSystem systemInstance = modelFactory.getSystemInstance(req.getSession());
        SystemProperties systemProperties = systemInstance.getSystemProperties();
        // The sync flag is read from system properties on each launch and passed to the view.
        boolean isSyncOn = systemProperties.isPwdSyncAllowed();
        chpassView.setSyncOn(isSyncOn);
        // set all listeners
        chpassView.setSubmitListener(new ChangePasswordSubmitListener(modelFactory));
        chpassView.setViewRulesListener(new ChangePasswordViewRulesListener());
        // set up all listeners for the account table
        PasswordRuleTableView passwordRulesView = new PasswordRuleTableView(modelFactory, sessionWrapper, listenerHelper, locale);
        // The rule table view is stored in the session before the selection listener that refers
        // to it is attached to the table.
        sessionWrapper.setAttribute("passwordruletableview.sessionid", passwordRulesView);              
        UpdatePasswordRulesListSelectionListener selectionListener = new UpdatePasswordRulesListSelectionListener(passwordRulesView, person, locale);
        // The same listener, built with the person and locale, is registered on the model and
        // handed to the view, so selection changes in the account table reach the password-rule
        // view.
        tableModel.addListSelectionListener(selectionListener);
        chpassView.setListSelectionListener(selectionListener);
        chpassView.setAccountTableModel(tableModel);
        // set view in session context
        sessionWrapper.setAttribute("changepasswordview.sessionid", chpassView);
        // return the jsp page
        return forwardUrl;
    }
}
