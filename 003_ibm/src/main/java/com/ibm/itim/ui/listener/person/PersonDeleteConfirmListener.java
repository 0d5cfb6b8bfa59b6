package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.ICommandListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Deletes the given people, optionally with their accounts, and shows
 * the success or error page.
 * 
 * @see com.ibm.itim.ui.listener.ITIMListener
 */
public class PersonDeleteConfirmListener extends ITIMListener implements ICommandListener {
    private final static String copyright = "Example Software Confidential - OCO Source Materials (C) COPYRIGHT Example Software 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    private static final Logger LOGGER = Logger.getLogger(PersonDeleteConfirmListener.class.getPackage().getName());

    private List _personList;

    private boolean _deleteAccounts;

    public PersonDeleteConfirmListener(List peopleToDelete, boolean deleteAccounts) {
        super();

        _personList = peopleToDelete;
        _deleteAccounts = deleteAccounts;
    }

    /**
     * Success is shown if any name was collected; the names are only collected when the whole
     * batch call succeeds, so in practice this is all-or-nothing.
     */
    public void commandPerformed(CommandEvent ce) {

        super.commandPerformed(ce);

        // List that will hold successfully deleted user names
        List nameList = new LinkedList();
        // List that will hold exceptions produced by failed deletions
        List exceptionList = new LinkedList();

        // Attempt to delete the given people list
        deletePeople(nameList, exceptionList);

        // If a single deletion succeeds, show success page,
        // otherwise, go to error page
        if (!nameList.isEmpty()) {
            LOGGER.finest("Atleast one person was deleted; showing success page.");
            setupSuccessPage(nameList, exceptionList);
            setForward(ce, "/jsp/common/success.jsp");
        } else {
            LOGGER.finest("All deletions failed; showing error page.");
            forwardToErrorPage(ce, exceptionList);
        }
    }

    /**
     * Helper for the delete action.  Attempts delete on all people in the list.
     * If unsuccessful, exceptions are added to exceptionList.  If successful,
     * the deleted person names are added to nameList.
     * 
     * @param nameList  Successfully deleted person names.
     * @param exceptionList Failed deletion occurances.
     */
    private void deletePeople(List nameList, List exceptionList) {

        try {
            // One batch call deletes every person; if it throws, no names are recorded and the
            // single exception goes to the error page.
            PersonManager personManager = this.modelFactory.getPersonManager(sessionWrapper.getSession());
            personManager.deletePeople(_personList, _deleteAccounts);

            // deletion success list
            Iterator it = _personList.iterator();
            // Names are read only after deletePeople returns without an exception.
            while (it.hasNext()) {
                Person person = (Person) it.next();
                nameList.add(person.getName());
            }
        }
        catch (ITIMUIException e) {
            exceptionList.add(e);
            LOGGER.fine("Could not delete people.");
        }

    }

    /**
     * Helper for the delete action.  Setup the Success page at the end.
     * 
     * @param nameList  Successfully deleted person names.
     * @param exceptionList Failed deletion occurances.
     */
    private String setupSuccessPage(List nameList, List exceptionList) {
        // success string
        String[] successAccountInset = null;
        // The extra account sentence is added only when accounts were deleted too; otherwise an
        // empty string fills the same message slot.
        if (_deleteAccounts) {
            successAccountInset = new String[] { NLSUtils.getSuccess(locale, "ACCOUNT_DELETE_SUBMIT") };
        } else {
            successAccountInset = new String[] { "" };
        }
        SuccessView view = new SuccessView(sessionWrapper, locale, "MANAGE_PEOPLE",
                "DELETE_PERSON");
        // add the list of person names to the success string
        view.setListAsMessageArg(nameList, "PEOPLE_DELETE_ITEMS",
                "PEOPLE_DELETE_NUMBER", null, successAccountInset);
        // offer viewing the request status as the other task
        view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);

        // put any produced exceptions in the message area
        if (!exceptionList.isEmpty()) {
            // Exceptions are attached as messages on the success page; with the current
            // deletePeople this list is always empty whenever nameList is not.
            view.setMessageProducer(this);
            Iterator it = exceptionList.iterator();
            while (it.hasNext()) {
                ITIMUIException e = (ITIMUIException) it.next();
                addMessageInfoForException(e, this.locale);
            }
        }
        view.set();
        // The URL is returned, but commandPerformed ignores it and forwards to a fixed JSP
        // instead.
        return view.getUrl();
    }
}
