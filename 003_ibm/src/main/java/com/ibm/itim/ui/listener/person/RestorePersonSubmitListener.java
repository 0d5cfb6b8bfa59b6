/*
 * Holds the restore steps shared by the person restore listeners. restorePeople sends the whole
 * list to the PersonManager in one call and fills the caller's name and exception lists.
 * setupSuccessView turns those lists into a success page, which the caller must still set.
 * Subclasses supply the list, the accounts flag and any generated password.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listener for restoring people.
 */
public class RestorePersonSubmitListener extends ITIMListener
{
    private static final String COPYRIGHT = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger LOGGER = Logger.getLogger(RestorePersonSubmitListener.class.getPackage()
            .getName());

    /**
     * Restores the given people, collecting the names of the restored people
     * and any exception raised.
     */
    @SuppressWarnings("unchecked")
    protected void restorePeople(List personList,
            boolean restoreAccounts,
            String password,
            List nameList,
            List exceptionList)
    {
        try {
            PersonManager personManager = modelFactory.getPersonManager(sessionWrapper.getSession());
            // The password branch needs both restoreAccounts and a password. A password passed
            // with restoreAccounts false is ignored and the plain restore runs.
            if (restoreAccounts && password != null) {
                personManager.restorePeopleAndAccounts(personList, password);
            }
            else {
                personManager.restorePeople(personList, restoreAccounts);
            }
            // Names are added only after the manager call returns, so one failure leaves nameList
            // empty for the whole batch.
            for (Iterator it = personList.iterator(); it.hasNext();) {
                Person person = (Person) it.next();
                nameList.add(person.getName());
            }
        }
        catch (ITIMUIException exc) {
            // The exception is stored, not rethrown, and the caller picks the success or error
            // page from the two lists.
            exceptionList.add(exc);
            LOGGER.fine("Could not restore people.");
        }
    }

    /**
     * Sets up the success page.
     */
    protected SuccessView setupSuccessView(List nameList,
            List exceptionList,
            String password,
            boolean accountsRestored)
    {
        // Two inserts follow the name list. Index 0 says accounts were restored, and index 1 shows
        // the generated password. Each is an empty string when unused.
        String[] insetsAfterList = new String[2];
        if (accountsRestored) {
            insetsAfterList[0] = NLSUtils.getSuccess(locale, "RESTORE_PERSON_ACCOUNTS");
        }
        else {
            insetsAfterList[0] = "";
        }

        boolean showGenPassword = false;

        // Determine whether the generated password should be displayed.
        try {
            showGenPassword = modelFactory.getSystemInstance(sessionWrapper.getSession())
                    .getSystemProperties().isShowGenPwd();
        }
        catch (ITIMUIException exc) {
            // If the property can't be read, a warning is logged and showGenPassword stays false.
            // The password is then hidden instead of the page failing.
            LOGGER.log(Level.WARNING, "ERROR_ACCESSING_PROPERTY", exc);
        }

        // A password is shown only when one was generated and the system property allows showing
        // it.
        if (password != null && showGenPassword) {
            insetsAfterList[1] = NLSUtils
                    .getLocalizedString(locale,
                                        UISuccessResources.class.getName(),
                                        "RESTORE_ACCOUNT_PASSWORD",
                                        password);
        }
        else {
            insetsAfterList[1] = "";
        }

        SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE", "RESTORE_PERSON");
        view.setListAsMessageArg(nameList,
                                 "RESTORE_PERSON_ITEMS",
                                 "RESTORE_PERSON_NUMBER",
                                 null,
                                 insetsAfterList);

        view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);

        // set messages
        if (!exceptionList.isEmpty()) {
            // The view pulls its messages from this listener, which then gets one message per
            // collected exception.
            view.setMessageProducer(this);
            for (Iterator it = exceptionList.iterator(); it.hasNext();) {
                ITIMUIException exc = (ITIMUIException) it.next();
                addMessageInfoForException(exc, locale);
            }
        }
        // set() is not called here, so callers can still add messages before setting the view.
        return view;
    }
}
