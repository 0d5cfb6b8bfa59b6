/*
 * Starts the task of changing another person's password by setting up a person search page through
 * PersonFilterConfig. The password-edit system property chooses the task key:
 * CHANGE_OTHERS_PASSWORD when editing is allowed, RESET_PASSWORD otherwise. The continue and
 * cancel listeners are passed in an ordered list, and the URL returned by setupContinue is the
 * forward target.
 */
package com.ibm.itim.ui.tasklauncher.account;

import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.ChangePasswordPersonSelectedListener;
import com.ibm.itim.ui.pageconfig.person.PersonFilterConfig;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;

import java.util.LinkedList;
import java.util.Locale;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChangeOthersPasswordTaskLauncher extends ITIMTaskLauncher

{
    public static final String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Inc. 2005 "
        + "The source code for this program is not published or otherwise divested of its trade secrets, "
        + "irrespective of what has been deposited with the U.S. Copyright Office.";

    private Logger logger = Logger.getLogger(ChangeOthersPasswordTaskLauncher.class.getPackage().getName());
    
    
    /*
     * @see com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher#processLaunchTask(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp)
        throws Exception
    {
        Locale locale = req.getLocale();
        // add the page components.  Use PersonFilterConfig to initialize the filter page.
        // the password edit system property decides whether the task changes or resets passwords.
        ItimSystem systemInstance = modelFactory.getSystemInstance(sessionWrapper.getSession());
        SystemProperties systemProperties = systemInstance.getSystemProperties();
        // When this is false the reset key is used below; the same continue and close listeners
        // are used in both cases.
        boolean isEditEnabled = systemProperties.isPwdEditAllowed();
        // the continue button
        ChangePasswordPersonSelectedListener continueListener = new ChangePasswordPersonSelectedListener(modelFactory);
        // the cancel button
        TaskCloseListener closeListener = new TaskCloseListener();
        String taskKey = isEditEnabled ? "CHANGE_OTHERS_PASSWORD" : "RESET_PASSWORD";
        PersonFilterConfig personFilterConfig = new PersonFilterConfig(sessionWrapper, null, taskKey);
        // The list holds the continue listener first and the close listener second, and
        // setupContinue receives them in that order.
        LinkedList navButtonListeners = new LinkedList();
        navButtonListeners.add(continueListener);
        navButtonListeners.add(closeListener);
        // The four string arguments are resource keys for the find, results and selection pages,
        // localized with the request's locale.
        return personFilterConfig.setupContinue("SELECT_PERSON", "CHANGE_PASSWORD_FIND", "PEOPLE_SEARCH_RESULTS", "CHANGE_PASSWORD_SELECT_PERSON", locale, false, navButtonListeners);
    }

}
