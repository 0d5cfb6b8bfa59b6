/*
 * Starts the self-service change-account task. It reads the current person's accounts through the
 * session's search model. If there are any, it builds an account table whose change action and
 * user-id links both go to one select-account listener bound to a change view. If there are none,
 * it shows a message page whose submit closes the task. Either way the view is set and its URL
 * returned. A static initializer loads the class by name to name a logger after its package.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.Search;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.ChangeAccountSelectAccountListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.MessagePageView;
import com.ibm.itim.ui.view.account.AccountTableView;
import com.ibm.itim.ui.view.account.ChangeAccountView;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeAccountTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc. 2005 " +
            "The source code for this program is not published or otherwise divested of its trade secrets, " +
            "irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger;
    /**
     * Holds the Class resolved by loadClassByName, so the static initializer looks it up only
     * while this is still null.
     */
    static Class changeAccountTaskLauncherClass;
    
    
    
    static
    {
        // Resolves this class by name when the cached field is null, and uses its package name,
        // com.ibm.itim.ui.tasklauncher.account, as the logger name.
        logger = Logger.getLogger((changeAccountTaskLauncherClass == null ? (changeAccountTaskLauncherClass = loadClassByName("com.ibm.itim.ui.tasklauncher.account.ChangeAccountTaskLauncher")) : changeAccountTaskLauncherClass).getPackage().getName());
    }

    

    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        Locale locale = request.getLocale();
    
        // The search instance is fetched with the session held by sessionWrapper, not the
        // request's session as in the manager launchers.
        Search search = modelFactory.getSearchInstance(sessionWrapper.getSession());        
        Person person = search.getCurrentPerson();
        List  accountList = person.getAccounts();
        String forwardUrl = null; 
        if (accountList != null && !accountList.isEmpty()) {  
            // An empty or null list goes to the else branch, so setupChangeView always receives at
            // least one account.
            forwardUrl = setupChangeView(request.getLocale(), accountList);
        } else {
            MessagePageView view = new MessagePageView(sessionWrapper, locale, "MANAGE_MY_ACCOUNTS", "CHANGE_ACCOUNT");
            view.setMessageKey("SELF_NO_ACCOUNTS");
            view.setSubmitListener(new TaskCloseListener());
            view.set();
            forwardUrl = view.getUrl();                
        }    
        return forwardUrl;
    }

    
    /**
     * The change view is created before the table because the listener holds it. The listener also
     * receives the table view's own URL, read before the view is set. One listener instance serves
     * both the change command and the user-id links.
     */
    private String setupChangeView(Locale locale, List accountList) throws ITIMUIException {
        // create the change account view -- it's needed by the command info listener below
        ChangeAccountView changeView = new ChangeAccountView(sessionWrapper, locale, 0);
        // setup the account list view
        AccountTableView view = new AccountTableView(sessionWrapper, locale);
        view.setTitleFromTaskKeys("MANAGE_MY_ACCOUNTS", "CHANGE_ACCOUNT");
        view.setInstructionKey("CHANGE_ACCOUNT_SELF_SELECT_ACCOUNT");
        ICommandListener changeListener = new ChangeAccountSelectAccountListener(changeView, view.getUrl());
        // MODE_ENABLE_ALWAYS keeps the change command enabled even with no row selected, unlike
        // the delete task, which uses MODE_ENABLE_SELECTION.
        view.setTableAction(new CommandInfo("change", "CHANGE", changeListener, CommandInfo.MODE_ENABLE_ALWAYS));
        view.setCloseAction(new TaskCloseListener());
        view.setUserIdLinkListener(changeListener);
        view.setAccountList(accountList);
        view.doFinalSetup();
        view.set();
        return view.getUrl();
    }

    /**
     * Wraps Class.forName and turns a missing class into NoClassDefFoundError, an Error, so the
     * static initializer needs no checked-exception handling and class loading fails instead.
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
