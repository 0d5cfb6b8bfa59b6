/*
 * Prepares the change-account page for an account picked from a filtered result list.
 * commandPerformed resolves the picked account(s) and passes them to handleEvent. When a back URL
 * is set, handleEvent clears the page's message box and pushes the session state. It then
 * refreshes the first account and loads it into the ChangeAccountView. It forwards to the custom
 * form, the account details page, or an error, depending on form visibility and authorization.
 */
package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.AccountManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.view.account.AccountDetailsView;
import com.ibm.itim.ui.view.account.ChangeAccountView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.markup.WHyperlink;

import java.util.LinkedList;
import java.util.List;

public class ChangeAccountSelectAccountListener extends ITIMListener
		implements
			IResourceListener {
	/**
	 * Class constructor.
	 * 
	 * @param backUrl
	 *            The page to which the user should be returned when clicking
	 *            the Back button.
	 */
	@SuppressWarnings({"nls", "cast"})
	public ChangeAccountSelectAccountListener(ChangeAccountView view,
			String backUrl) {
		_view = view;
		_backUrl = backUrl;
	}

	@SuppressWarnings({"nls", "cast"})
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);
		List selectedAccountList = null;
		if (ce.getSource() instanceof WHyperlink) {
			WHyperlink link = (WHyperlink) ce.getSource();
			// The hyperlink's description holds the row index into the filter results; parseInt
			// throws NumberFormatException on a non-numeric description, and nothing here catches
			// it.
			int selectedIndex = Integer.parseInt(link.getDescription());
			selectedAccountList = new LinkedList<Object>();
			selectedAccountList.add(FilterCommandListener.getInstance()
					.getResult(sessionWrapper, selectedIndex));
		} else {
			// For any other source, the accounts the filter listener holds as selected for this
			// session are used, possibly several.
			selectedAccountList = FilterCommandListener.getInstance()
					.getSelectedResultsList(sessionWrapper);
		}
		handleEvent(ce, selectedAccountList);
	}

	@SuppressWarnings({"nls", "cast"})
	public void handleEvent(CommandEvent event, List resourceList) {
		// Only the first resource is used; this cast and get run outside the try, so an empty list
		// or a non-Account element is not turned into a page message.
		Account selectedAccount = (Account) resourceList.get(0);
		try {
			// With a back URL, push the session state now so that the user
			// can go back to the previous page.
			if (_backUrl != null) {
				// The box is cached across events and looked up again only when it is missing or
				// has been destroyed.
				if (_messageBox == null || _messageBox.isDestroyed()) {
					_messageBox = (WMessageBox) findMessageBox(((WComponent) event.getSource())
							.getAWPage());
				}
				if (_messageBox != null) {
					_messageBox.removeAllMessages();
				}
				// Paired with popState in the catch block, so a failure restores the state saved
				// here; both happen only when a back URL exists.
				sessionWrapper.pushState();
			}
			selectedAccount.refresh();
			_view.setAccount(selectedAccount);
			_view.setupCustomFormView(_backUrl);
			String url = null;
			// Show the custom form if it is viewable and the user may
			// modify the account
			AccountManager accountManager = modelFactory
					.getAccountManager(sessionWrapper.getSession());
			// An empty result from authorize for "modify" counts as permission; a viewable form
			// without permission falls through to the read-only details page.
			if (_view.isFormViewable() && accountManager.authorize(resourceList,
					"modify").isEmpty()) {
				url = _view.getCustomFormView().getUrl();
			} else if (!_view.isFormViewable()) {
				throw new ITIMUIException(
						"ERROR_NOT_AUTHORIZED_ACCOUNT_ALL",
						new String[]{NLSUtils.getPortfolio(locale, "CHANGE_ACCOUNT")});
			} else {
				// user is not authorized to modify account.
				// at least show the Account Details page
				// set up the Account Detail View
				url = setupDetailsPage(selectedAccount);
			}
			setForward(event, url);
		} catch (ITIMUIException e) {
			if (_backUrl != null) {
				sessionWrapper.popState();
			}
			// The error goes onto the page's message box when one was found; with no back URL, no
			// box is looked up and the error page is used.
			if (_messageBox != null) {
				addMessageInfoForException(e, _messageBox, locale);
			} else {
				forwardToErrorPage(event, e);
			}
		}
	}

	@SuppressWarnings("nls")
	private String setupDetailsPage(Account selectedAccount)
			throws ITIMUIException {
		// The details view shows the same custom form XML and uses a BackListener on the same back
		// URL, so Back behaves as on the form.
		AccountDetailsView detailsView = new AccountDetailsView(sessionWrapper,
				locale,
				null,
				null,
				NLSUtils.getArrowed(locale,
						NLSUtils.getPortfolio(locale, _view.getGroupKey()),
						NLSUtils.getPortfolio(locale, "CHANGE_ACCOUNT"),
						NLSUtils.getTitle(locale, "ACCOUNT_DETAILS")),
				"ACCOUNT_DETAILS",
				selectedAccount.getUserId(),
				selectedAccount.getService().getName(),
				_view.getCustomFormView().getFormXml(),
				new BackListener(_backUrl));
		detailsView.set();
		detailsView.clearPage();
		return detailsView.getUrl();
	}

	@Override
	public void setSessionWrapper(SessionWrapper wrapper) {
		super.setSessionWrapper(wrapper);
		// Keeps the view's session wrapper in step with the listener's.
		_view.setSessionWrapper(wrapper);
	}

	private ChangeAccountView _view;
	private String _backUrl;
	private WMessageBox _messageBox;
}
