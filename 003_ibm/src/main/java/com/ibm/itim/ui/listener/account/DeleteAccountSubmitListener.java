package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.DeleteAccountView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Deletes the accounts selected in the view and shows the result.
 */
public class DeleteAccountSubmitListener extends ITIMListener {
	private static final String COPYRIGHT = "Northwind Software Confidential "
		+ "- OCO Source Materials (C) COPYRIGHT Northwind Software 2006 The source "
		+ "code for this program is not published or otherwise divested of "
		+ "its trade secrets, irrespective of what has been deposited with "
		+ "the U.S. Copyright Office.";

	private static final Logger LOGGER = Logger.getLogger(DeleteAccountSubmitListener.class
			.getPackage().getName());

	
	private DeleteAccountView _view;

	/**
	 * @param view
	 *            the view holding the accounts to delete
	 */
	public DeleteAccountSubmitListener(DeleteAccountView view) {
		this._view = view;

	}

 

	/**
	 * {@link com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)}
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		// A set is used, so an account user ID that appears more than once is listed only once on
		// the success page.
		final Set userIdSet = new HashSet();
		final List exceptionList = new LinkedList();

		deleteAccounts(userIdSet, exceptionList);

		// now need to redirect to final page and show success or error

		// display errors along with successful submission

		if (!userIdSet.isEmpty()) { // success
			SuccessView view = _view.getSuccessView(userIdSet);
			if (!exceptionList.isEmpty()) {
				// at least one error, so must set a message producer
				view.setMessageProducer(this);
				for (Iterator i = exceptionList.iterator(); i.hasNext();) {
					ITIMUIException ie = (ITIMUIException) i.next();
					addMessageInfoForException(ie, locale);
				}
			}
			view.set();

			setForward(ce, view.getUrl());
		} else { // forward to error page
			forwardToErrorPage(ce, exceptionList);
		}

	}

	/**
	 * Deletes all accounts of the view <i>unless </i> there is an exception.
	 * 
	 * @param userIdSet -
	 *            to be filled with successful IDs
	 * @param exceptionList -
	 *            to be filled with exceptions
	 */
	private void deleteAccounts(Set userIdSet, List exceptionList) {

		/*
		 * Get the list of accounts to delete
		 */
		List accountList = _view.getAccountList();

		try {

			AccountManager accountManager = modelFactory
					.getAccountManager(sessionWrapper.getSession());
			// All accounts are deleted in one call, and IDs are gathered only after it returns. If
			// the call throws, no IDs are gathered and the exception is the only result.
			accountManager.deleteAccounts(accountList);

			for (final Iterator aiter = accountList.iterator(); aiter.hasNext();) {
				final Account account = (Account) aiter.next();

				final String userId = account.getUserId();

				userIdSet.add(userId);

			}
		} catch (ITIMUIException e) {
			
			exceptionList.add(e);

			LOGGER.fine("Could not delete accounts.");
		}
	}
}
