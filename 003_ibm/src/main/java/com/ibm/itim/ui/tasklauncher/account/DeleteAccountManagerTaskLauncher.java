/*
 * Starts the delete-account task for a manager acting on subordinates, using delete keys and a
 * delete select-person listener. The current person from the session's search model is cast to
 * Manager. A non-empty subordinate list yields a person table with continue and close commands. A
 * null or empty list yields the no-subordinates page. Each branch calls set() on its view and
 * returns its URL. A static initializer resolves a class by name to name the logger.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.Manager;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.DeleteAccountManagerSelectPersonListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.view.account.ManagerNoSubordinatesView;
import com.ibm.itim.ui.view.person.PersonTableView;

import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteAccountManagerTaskLauncher extends ITIMTaskLauncher
{
    private static final String copyright = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc. 2005 " +
        "The source code for this program is not published or otherwise divested of its trade secrets, " +
        "irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger;
    /**
     * Cache of the Class resolved by loadClassByName, filled once by the static initializer.
     */
    static Class deleteAccountTaskLauncherClass;
    
    
    
    static
    {
        // The class loaded here is DeleteAccountTaskLauncher, which is in the same package, so the
        // logger name is that package name.
        logger = Logger.getLogger((deleteAccountTaskLauncherClass == null ? (deleteAccountTaskLauncherClass = loadClassByName("com.ibm.itim.ui.tasklauncher.account.DeleteAccountTaskLauncher")) : deleteAccountTaskLauncherClass).getPackage().getName());
    }

    

    public String processLaunchTask(HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        Locale locale = request.getLocale();
    
        // The cast fails with ClassCastException if the current person is not a Manager.
        Manager manager = (Manager)modelFactory.getSearchInstance(request.getSession()).getCurrentPerson();
        List  subordinateList = manager.getSubordinates();
        
        String forwardUrl = null;
        
        if ( subordinateList != null && !subordinateList.isEmpty() )
        {
        	PersonTableView view = new PersonTableView(sessionWrapper, locale);
        	view.setTitleFromTaskKeys("MANAGE_SUBORDINATES_ACCOUNTS", "DELETE_ACCOUNT");
        	view.setInstructionKey("DELETE_ACCOUNT_MANAGER_SELECT_PERSON");
        	view.setPersonList(subordinateList);
        	view.setContinueCommandInfos(new DeleteAccountManagerSelectPersonListener(view), new TaskCloseListener());
        	// Here the multi-selection listener is attached before the first command is set to
        	// always enabled; both calls work on the same command array.
        	view.getResultsView().addTableModelListener(new TableModelMultiSelectionListener(view.getPageName(), view.getPageCommandInfos()));
        	view.getPageCommandInfos()[0].setEnabledMode(CommandInfo.MODE_ENABLE_ALWAYS);
        	view.doFinalSetup();
        	view.set();
        	forwardUrl = view.getUrl();
        }
        else
        {
        	ManagerNoSubordinatesView view = new ManagerNoSubordinatesView(sessionWrapper, locale, "DELETE_ACCOUNT");
        	view.set();
        	forwardUrl = view.getUrl();
        }
        
        
        return forwardUrl;
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, so a failure during static
     * initialization stops class loading without a checked-exception handler.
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
