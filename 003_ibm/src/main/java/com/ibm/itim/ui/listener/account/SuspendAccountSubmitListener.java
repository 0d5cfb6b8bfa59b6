package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.account.SuspendAccountView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 *
 * Suspends Account.
 * 
 */
public class SuspendAccountSubmitListener extends ITIMListener
{
	private static final String COPYRIGHT="Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft Ltd. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	// a logger object
	private static final Logger LOGGER = Logger.getLogger(
		(SuspendAccountSubmitListener.deleteAccountSubmitListenerClass == null 
			? deleteAccountSubmitListenerClass = loadClass("com.ibm.itim.ui.listener.account.DeleteAccountSubmitListener")
			: SuspendAccountSubmitListener.deleteAccountSubmitListenerClass).getPackage().getName()
		);

	private SuspendAccountView _view;

	public SuspendAccountSubmitListener(SuspendAccountView view)
	{
		_view = view;
	}

	/**
	 * Event handler for suspending accounts.
	 */
	public void commandPerformed(CommandEvent ce)
	{
		// Must run first so the inherited session, model factory and locale are set for this
		// request.
		super.commandPerformed(ce);
	
		Set user_id_set = new HashSet();
		List exception_list = new LinkedList();

		// The set collects IDs only when the whole batch succeeds; a failure leaves it empty and
		// fills the exception list.
		suspendAccounts(user_id_set, exception_list);

		// An empty set means nothing was suspended, so the error page is shown instead of the
		// success page.
		if (!user_id_set.isEmpty()){
			SuccessView view = _view.getSuccessView(user_id_set);

			// Warnings are attached to the success page, with this listener as the message
			// producer.
			if (!exception_list.isEmpty()){	
				// errors in suspending, show a success page with error
				// messages
				view.setMessageProducer(this);
				for (Iterator it = exception_list.iterator(); it.hasNext();)
				{
					ITIMUIException e = (ITIMUIException) it.next();
					addMessageInfoForException(e, locale);
				}
			}

			// forward to the success page
			view.set();
			setForward(ce, view.getUrl());

		} else {
			// no accounts have been suspended
			forwardToErrorPage(ce, exception_list);
		}
	}
	
	/**
	 * Attempts to suspend accounts.
	 * @param user_id_set the set to store suspended user IDs in
	 * @param exception_list the list to store exceptions in
	 */
	private void suspendAccounts(Set user_id_set, List exception_list)
	{
		// The list was stored on the view by the select listener before this submit.
		List account_list = _view.getAccountList();
		// execute the operation 
		try{
			AccountManager accountManager = modelFactory.getAccountManager(sessionWrapper.getSession());
			// Suspension is one call for all accounts, so the IDs are recorded only after it
			// returns without an exception.
			accountManager.suspendAccounts(account_list);
			for (Iterator it = account_list.iterator(); it.hasNext();) {
				Account account = (Account) it.next();
				// A set, so duplicate user IDs are reported once.
				user_id_set.add(account.getUserId());
			}
		} catch (ITIMUIException e){
			exception_list.add(e);
			LOGGER.fine("Could not suspend accounts.");
		}
	}

// so we can use the class object for finding the packagename
static Class deleteAccountSubmitListenerClass;

static Class loadClass(String className)
{
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException cnfe) {
		throw new NoClassDefFoundError(cnfe.getMessage());
	}
}
	
}
