/*
 * Handles the accounts a user picked for suspension. It builds a suspend view in the given mode
 * and checks which accounts the user may suspend. It then forwards to a confirmation page that
 * lists the accounts and adds authorization errors for any that were denied. An ITIMUIException at
 * any step sends the user to the error page instead.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.account.SuspendAccountView;
import com.ibm.psw.wcl.core.CommandEvent;

import java.util.List;

/**
 *
 * Selects accounts for suspension on the UI.
 * 
 */

public class SuspendAccountSelectAccountListener extends ITIMListener implements IResourceListener
{
	private int _mode;

	public SuspendAccountSelectAccountListener(int mode)
	{
		_mode = mode;
	}
	public void handleEvent(CommandEvent ce, List accountsToSuspend)
	{
		SuspendAccountView view = new SuspendAccountView(sessionWrapper, ce.getTriggerContext().getLocale(), _mode);
		try
		{
			ListenerACIHelper helper = new ListenerACIHelper(sessionWrapper, locale, modelFactory);
			// Returns the accounts that fail the suspend permission check. An empty list means
			// every account is allowed.
			List unauthorizedList = helper.authorizeForAccounts(accountsToSuspend, "suspend", "SUSPEND_ACCOUNT");
			// The full selection, including any unauthorized accounts, is put on the view.
			view.setAccountList(accountsToSuspend);
	
			ConfirmationView confirmView = view.getConfirmView();
			
			// clear any previous errors we may have before we add any new ones
			confirmView.clearPage();
	
			// Error messages are added only when at least one account was denied.
			if (unauthorizedList.size() > 0)
				helper.addAuthorizationErrorForAccounts(confirmView, unauthorizedList, view.isByService(), "SUSPEND_ACCOUNT");
	
			// The view is set before its URL is used as the forward target.
			confirmView.set();
			
			setForward(ce, confirmView.getUrl());
		}
		catch (ITIMUIException e)
		{
			forwardToErrorPage(ce, e);
		}
	}
}
