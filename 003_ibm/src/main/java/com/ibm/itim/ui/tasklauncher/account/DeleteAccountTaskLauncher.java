/*
 * Starts the self-service delete-account task. It reads the current person's accounts through the
 * session's search model. A non-empty list becomes an account table that allows multiple
 * selection, whose delete command goes to a select-account listener bound to a delete view. A null
 * or empty list becomes a message page whose submit closes the task. The chosen view is set and
 * its URL returned. A static initializer resolves this class by name to get its package's logger.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.DeleteAccountSelectAccountListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.MessagePageView;
import com.ibm.itim.ui.view.account.AccountTableView;
import com.ibm.itim.ui.view.account.DeleteAccountView;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteAccountTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc. 2005 " +
        "The source code for this program is not published or otherwise divested of its trade secrets, " +
        "irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger;
    /**
     * Holds the Class resolved by loadClassByName, looked up only while this is still null.
     */
    static Class deleteAccountTaskLauncherClass;
    
    
    
    static
    {
        // Resolves this class by name on first use and names the logger after its package.
        logger = Logger.getLogger((deleteAccountTaskLauncherClass == null ? (deleteAccountTaskLauncherClass = loadClassByName("com.ibm.itim.ui.tasklauncher.account.DeleteAccountTaskLauncher")) : deleteAccountTaskLauncherClass).getPackage().getName());
    }

    

    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        Locale locale = request.getLocale();
    
        Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());        
        Person person = search.getCurrentPerson();
        List  accountList = person.getAccounts();
        String forwardUrl = null; 
        // Null and empty lists both go to the message page, so setupDeleteView always receives at
        // least one account.
        if (accountList != null && !accountList.isEmpty()) {  
            forwardUrl = setupDeleteView(request.getLocale(), accountList);
        } else {
            MessagePageView view = new MessagePageView(sessionWrapper, locale, "MANAGE_MY_ACCOUNTS", "DELETE_ACCOUNT");
            view.setMessageKey("SELF_NO_ACCOUNTS" );
            view.setSubmitListener(new TaskCloseListener());
            view.set();
            forwardUrl = view.getUrl();                
        }    
        return forwardUrl;
    }
    
    /**
     * The delete view is built with index 0 before the table because the listener holds it; the
     * listener also gets the table's URL, read before set() is called.
     */
    private String setupDeleteView(Locale locale, List accountList) throws ITIMUIException {
        // create the delete account view -- it's needed by the command info listener below
        DeleteAccountView deleteView = new DeleteAccountView(sessionWrapper, locale, 0);
        // setup the account list view
        AccountTableView view = new AccountTableView(sessionWrapper, locale);
        view.setTitleFromTaskKeys("MANAGE_MY_ACCOUNTS", "DELETE_ACCOUNT");
        view.setInstructionKey("DELETE_ACCOUNT_SELF_SELECT_ACCOUNT");
        // MODE_ENABLE_SELECTION ties the delete command to having rows selected, unlike the
        // always-enabled change command.
        view.setTableAction(new CommandInfo("delete", "DELETE", new DeleteAccountSelectAccountListener(deleteView, view.getUrl()), CommandInfo.MODE_ENABLE_SELECTION));
        view.setCloseAction(new TaskCloseListener());
        // Multiple selection lets one delete action cover several accounts; it is set before the
        // account list is loaded and before doFinalSetup.
        view.getResultsView().setSelectionMode("multiple");
        view.setAccountList(accountList);
        view.doFinalSetup();
        view.set();
        return view.getUrl();
    }                
    /**
     * Wraps Class.forName, turning a missing class into NoClassDefFoundError, so the static
     * initializer fails class loading instead of handling a checked exception.
     */
    static Class loadClassByName(String className) {
        Class clazz;
    try {
        clazz = Class.forName(className);
    }
    catch (ClassNotFoundException classnotfoundexception) {
        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
    return clazz;
    }
}
