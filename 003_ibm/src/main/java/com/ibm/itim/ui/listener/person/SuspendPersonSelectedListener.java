/*
 * Handles the first step of suspending people chosen in a person filter. It reads the selection,
 * stores it in the session, checks authorization through ListenerACIHelper and shows a
 * confirmation page. No suspension happens here. The page's SUSPEND button is bound to a
 * SuspendPersonConfirmListener holding the list and the accounts flag, while CANCEL closes the
 * task through TaskCloseListener.
 */
package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.resources.UIConfirmationResources;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;

/**
 * Suspend person listener, called when the user selects people to suspend.
 */
public class SuspendPersonSelectedListener extends FilterCommandListener implements
        IResourceListener {
    private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger logger = Logger.getLogger(SuspendPersonSelectedListener.class
            .getPackage().getName());

    /**
     * Handles the suspend command for the people selected in the filter.
     * 
     * @param ce
     *        The CommandEvent instance
     */
    @SuppressWarnings("unchecked")
    public void commandPerformed(CommandEvent ce) {
        super.commandPerformed(ce);

        // get selected person
        List selectedPersonList = getSelectedResultsList(sessionWrapper);
        // getSelectedResultsList is inherited from FilterCommandListener.
        handleEvent(ce, selectedPersonList);
    }

    /**
     * The handleEvent method takes a list of Person objects selected in the UI
     * and authorizes access for the user for performing a Suspend Person
     * operation on the Person resources.
     * 
     * @param ce
     *        The ConmmandEvent instance
     * @param personList
     *        The Person list
     */
    public void handleEvent(CommandEvent ce, @SuppressWarnings("unchecked")
    List personList) {
        // The list is stored under "person" before the authorization check, so the session holds
        // it even when the check throws.
        sessionWrapper.setAttribute("person", personList);
        // Bit 1 of the Integer under "mode.restore" selects whether accounts are suspended too.
        // The attribute must be present, or intValue() throws NullPointerException.
        int suspendMode = ((Integer) sessionWrapper.getAttribute("mode.restore")).intValue();
        boolean suspendAccounts = (suspendMode & 1) != 0;
        try {
            ListenerACIHelper aciHelper = new ListenerACIHelper(sessionWrapper, locale, modelFactory);
            // Authorization Check
            List unauthorizedList = aciHelper.authorizeForPeople(personList,
                                                                 suspendAccounts,
                                                                 "suspend",
                                                                 "SUSPEND_PERSON");
            // setupConfirmView already calls set() on the view. clearPage then runs, and
            // authorization errors are added after it.
            ConfirmationView view = setupConfirmView(personList, suspendAccounts);
            view.clearPage();

            // add authorization errors, if any
            if (unauthorizedList.size() > 0) {
                aciHelper.addAuthorizationErrorForPeople(view,
                                                         unauthorizedList,
                                                         suspendAccounts,
                                                         "SUSPEND_PERSON");
            }
            super.setForward(ce, view.getUrl());
        }
        catch (ITIMUIException exc) {
            forwardToErrorPage(ce, exc);
        }
    }

    /**
     * Sets up the confirmation view.
     */
    @SuppressWarnings("unchecked")
    public ConfirmationView setupConfirmView(List personList, boolean suspendAccounts) {

        // LinkedHashMap keeps insertion order, SUSPEND before CANCEL.
        LinkedHashMap buttonMap = new LinkedHashMap();
        // The confirm listener keeps this list and flag, so pressing SUSPEND acts on the people
        // selected now.
        buttonMap.put("SUSPEND", new SuspendPersonConfirmListener(personList,
                                                                  suspendAccounts));
        buttonMap.put("CANCEL", TaskCloseListener.getInstance());

        ConfirmationView view = new ConfirmationView(sessionWrapper,
                                                     locale,
                                                     "MANAGE_PEOPLE",
                                                     "SUSPEND_PERSON",
                                                     buttonMap);

        // Up to ten people are named one by one, and larger lists are summarized by count.
        // Example: 11 people use the NUMBER key with the arguments "11" and the localized
        // CONFIRM_PROCEED text.
        if (personList.size() <= 10) {
            java.util.List personNameList = new java.util.LinkedList();

            for (Iterator it = personList.iterator(); it.hasNext();) {
                personNameList.add(((Person) it.next()).getName());
            }

            String shortListKey = null;
            // The ACCOUNTS keys are used whenever accounts are suspended too, in both the short
            // and the long list form.
            if (suspendAccounts) {
                shortListKey = "SUSPEND_PERSON_ACCOUNTS_ITEMS";
            }
            else {
                shortListKey = "SUSPEND_PERSON_ITEMS";
            }

            view.setListAsMessageArg(personNameList, shortListKey, null);
        }
        else {
            // Long list of users to be suspended.
            if (suspendAccounts) {
                view.setConfirmationKey("SUSPEND_PERSON_ACCOUNTS_NUMBER");
            }
            else {
                view.setConfirmationKey("SUSPEND_PERSON_NUMBER");
            }
            view.setConfirmationMessageArgs(new String[] {
                    String.valueOf(personList.size()),
                    NLSUtils.getLocalizedString(locale,
                                                UIConfirmationResources.class.getName(),
                                                "CONFIRM_PROCEED") });
        }
        view.set();
        return view;
    }
}
