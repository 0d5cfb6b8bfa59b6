/*
 * Handles the choice of a person in the manager's delete-account flow. It starts the
 * delete-account task launcher, then passes the first selected person to the inherited selection
 * handling. The launcher gets the session wrapper, locale and model factory held by this listener
 * before it processes the request. The two getters build their views on first use. The person
 * table view comes from the session. The account table view is built here, with a delete command
 * that opens the delete flow for several selected accounts and a close action that goes back.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.tasklauncher.ITIMTaskLauncher;
import com.ibm.itim.ui.tasklauncher.account.DeleteAccountManagerTaskLauncher;
import com.ibm.itim.ui.view.account.AccountTableView;
import com.ibm.itim.ui.view.account.DeleteAccountView;
import com.ibm.itim.ui.view.person.PersonTableView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * Listens for a single person selection in the manager's delete account task
 * and launches the task for the selected person.
 * 
 */
public class DeleteAccountManagerSelectPersonListener extends
		AbstractManagerSelectPersonListener implements IResourceListener {

	private static final String COPYRIGHT = "Northwind Software Confidential "
			+ "- OCO Source Materials (C) COPYRIGHT Northwind Software 2005 The source "
			+ "code for this program is not published or otherwise divested of "
			+ "its trade secrets, irrespective of what has been deposited with "
			+ "the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger
			.getLogger(DeleteAccountManagerSelectPersonListener.class
					.getPackage().getName());

	/** The person table view is our source for selected subordinates */
	protected PersonTableView _personTableView;
	/**
	 * Built on first use by getAccountTableView; both constructors leave it null.
	 */
	protected AccountTableView _accountTableView;

	/** Creates a listener without any views set. */
	public DeleteAccountManagerSelectPersonListener() {
		super();
		_personTableView = null;
		_accountTableView = null;
	}

	/** Creates a listener that uses the given person table view. */
	public DeleteAccountManagerSelectPersonListener(PersonTableView view) {
		super();
		_personTableView = view;
		_accountTableView = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.itim.ui.listener.IResourceListener#handleEvent(com.ibm.psw.wcl.core.CommandEvent,
	 *      java.util.List)
	 */
	public void handleEvent(CommandEvent event, List resourceList) {
		TriggerContext tc = event.getTriggerContext();

		try {
			ITIMTaskLauncher taskLauncher = new DeleteAccountManagerTaskLauncher();
			// The session wrapper, locale and model factory are set before processLaunchTask, so
			// the launch runs against this listener's session and model.
			taskLauncher.setSessionWrapper(sessionWrapper);
			taskLauncher.setLocale(locale);
			taskLauncher.setModelFactory(modelFactory);

			taskLauncher.processLaunchTask((HttpServletRequest) tc.getRequest(),
					null);

			// Only the first element is used. An empty list or a first element that is not a
			// Person throws inside the try, and the user is sent to the error page with
			// ERROR_INTERNAL.
			handlePersonSelection(event, (Person) resourceList.get(0));

		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "ERROR_INTERNAL", e);
			forwardToErrorPage(event, new ITIMUIException(
					"ERROR_INTERNAL", e));
		}
	}

	/** instantiates the view */
	private AccountTableView createAccountTableView(Locale locale) {
		// This view is handed to the delete command's listener below, which fills it with the
		// accounts the user selects.
		final DeleteAccountView deleteView = new DeleteAccountView(
				sessionWrapper, locale, 1);
		
		final AccountTableView view = new AccountTableView(sessionWrapper,
				locale);

		view.setTitleFromTaskKeys("MANAGE_SUBORDINATES_ACCOUNTS",
				"DELETE_ACCOUNT");
		view.setInstructionKey("DELETE_ACCOUNT_OTHER_SELECT_ACCOUNT");

		final CommandInfo cd = new CommandInfo(
				"delete",
				"DELETE",
				new DeleteAccountSelectAccountListener(deleteView, view.getUrl()),
				CommandInfo.MODE_ENABLE_SELECTION);
		view.setTableAction(cd);

		view.setCloseAction(new BackListener(view.getUrl(), 1));

		// Multiple selection lets several accounts be deleted at once, and the delete command is
		// enabled as soon as at least one row is selected.
		view.getResultsView().setSelectionMode("multiple");

		return view;
	}

	/**
	 * @return the AccountTableView instance
	 */
	public AccountTableView getAccountTableView() {
		// Built once on the first call with the locale current at that time, then reused, so a
		// locale that changes later does not rebuild the view.
		if (_accountTableView == null) {
			_accountTableView = createAccountTableView(locale);
		}
		return _accountTableView;
	}

	/**
	 * @return the PersonTableView instance
	 */
	public PersonTableView getPersonTableView() {
		if (_personTableView == null) {
			// Used only when no view was passed to the constructor; it falls back to the person
			// table view stored for the session.
			_personTableView = (PersonTableView) PersonTableView
					.get(sessionWrapper);
		}
		return _personTableView;
	}
}
