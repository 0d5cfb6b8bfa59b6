package com.ibm.itim.ui.listener.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.PersonManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Suspend person listener, called when the user confirms the suspension of a
 * person.
 */
public class SuspendPersonConfirmListener extends ITIMListener {
	private static final String copyright = "Example Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	private static Logger LOGGER = Logger
			.getLogger(SuspendPersonConfirmListener.class.getPackage().getName());

	/**
	 * The list is captured when the confirmation page is built. Confirming acts on that list, even
	 * if the selection changes later.
	 */
	private List _personList;
	private boolean _suspendAccounts;

	/**
	 * Creates a new SuspendPersonConfirmListener for the given list of people.
	 * The suspendAccounts flag indicates whether or not the selected people
	 * should have their accounts suspended as well (as opposed to just having
	 * their status set to suspended).
	 */
	public SuspendPersonConfirmListener(List personList, boolean suspendAccounts) {
		_personList = personList;
		_suspendAccounts = suspendAccounts;
	}

	/**
	 * Suspends the people and forwards to the success or error page.
	 * 
	 * @param ce
	 *            The CommandEvent instance
	 */
	public void commandPerformed(CommandEvent ce) {

		super.commandPerformed(ce);

		String commandName = ce.getCommandName();
		LOGGER.finest("Command name: " + commandName);

		java.util.List nameList = new java.util.LinkedList();
		java.util.List exceptionList = new java.util.LinkedList();
		
		// One batch call suspends everyone. Names are added only if that call succeeds, so the
		// list holds all selected names or none.
		suspendPeople(nameList, exceptionList);

		// An empty name list means the batch failed, or that the list was empty. Both cases go to
		// the error page.
		if (!nameList.isEmpty()) {
			LOGGER
					.finest("Atleast one person was suspended; showing success page.");
			String url = setupSuccessPage(nameList, exceptionList);
			setForward(ce, url);
		} else {
			LOGGER.finest("All suspensions failed; showing error page.");
			forwardToErrorPage(ce, exceptionList);
		}
	}

	/**
	 * Called when the user confirms this operation.
	 */
	@SuppressWarnings("unchecked")
	private void suspendPeople(List nameList, List exceptionList) {
		try {
			PersonManager personManager = modelFactory
					.getPersonManager(sessionWrapper.getSession());
			personManager.suspendPeople(_personList, _suspendAccounts);
			for (Iterator it = _personList.iterator(); it.hasNext();) {
				Person person = (Person) it.next();
				nameList.add(person.getName());
			}
		} catch (ITIMUIException exc) {
			exceptionList.add(exc);
			LOGGER.fine("Could not suspend people.");
		}
	}

	private String setupSuccessPage(List nameList, List exceptionList) {
		String[] successAccountInset = null;
		// A single inset is passed. It is empty when only the person status is suspended.
		if (_suspendAccounts) {
			successAccountInset = new String[] { NLSUtils.getSuccess(locale,
					"SUSPEND_PERSON_ACCOUNTS") };
		} else {
			successAccountInset = new String[] { "" };
		}

		SuccessView view = new SuccessView(sessionWrapper, locale,
				"MANAGE_PEOPLE", "SUSPEND_PERSON");
		view.setListAsMessageArg(nameList, "SUSPEND_PERSON_ITEMS",
				"SUSPEND_PERSON_NUMBER", null, successAccountInset);

		view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);

		// Set messages
		if (!exceptionList.isEmpty()) {
			view.setMessageProducer(this);
			for (Iterator it = exceptionList.iterator(); it.hasNext();) {
				ITIMUIException exc = (ITIMUIException) it.next();
				addMessageInfoForException(exc, locale);
			}
		}

		view.set();
		return view.getUrl();
	}

}
