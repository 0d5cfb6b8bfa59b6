package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.itim.ui.listener.IResourceListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.ListenerACIHelper;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.account.DeleteAccountView;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;

import java.util.List;

/**
 * <p>
 * This listener handles the event when the user clicks the 'Delete Account'
 * button in the Account Table View.
 * </p>
 * 
 * 
 */
public class DeleteAccountSelectAccountListener extends ITIMListener
		implements IResourceListener {

	
	private DeleteAccountView _view;
	private String _backUrl;
	private WMessageBox _messageBox;

	/**
	 * Initializes the {@code DeleteAccountSelectAccountListener} with the
	 * given view.
	 * 
	 * @param view
	 *            View containing the table view, message box (errors), and
	 *            close action
	 * @param backUrl
	 *            the url of the calling page, or null
	 */
	public DeleteAccountSelectAccountListener(DeleteAccountView view, String backUrl) {
		_view = view;
		_backUrl = backUrl;
	}

	/**
	 * Called by the AccountTableView when the delete action is taken. The
	 * remaining work is offloaded to the handleEvent method.
	 * 
	 * {@link com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)}
	 */
	public void commandPerformed(CommandEvent ce) {
		// The superclass call comes first so that sessionWrapper is set before the selection is
		// read from it.
		super.commandPerformed(ce);

		
		/*
		 * get the selected accounts
		 */
		List selectedAccountList = new FilterCommandListener()
				.getSelectedResultsList(sessionWrapper);
		handleEvent(ce, selectedAccountList);
	}

	/**
	 * @param event
	 *            the delete account event.
	 * @param resourceList
	 *            the list of accounts selected by the user.
	 */
	public void handleEvent(CommandEvent event, List resourceList) {
		try {
			/*
			 * If the caller passed an url to return to, the caller has a
			 * messagebox to display the error. Hide the error messages
			 * potentially displayed from previous processing
			 */
			if (_backUrl != null) {
				// The message box is looked up again when none is cached or the cached one has
				// been destroyed, because its page may have been rebuilt since the last event.
				if ((_messageBox == null) || _messageBox.isDestroyed())
					_messageBox = (WMessageBox) findMessageBox(((WComponent) event.getSource()).getAWPage());
				if (_messageBox != null) {
					_messageBox.removeAllMessages();
				}
			}
			/*
			 * authorize all of the selected accounts
			 */
			ListenerACIHelper helper = new ListenerACIHelper(sessionWrapper,
					locale, modelFactory);
			// Authorization is checked for every selected account under the "remove" right, and
			// the list of accounts that fail is kept so each one can be reported.
			List unauthorizedList = helper.authorizeForAccounts(resourceList,
					"remove",
					"DELETE_ACCOUNT");

			/*
			 * tell the view about the selection and prepare it for display
			 */
			_view.setAccountList(resourceList);

			ConfirmationView confirmView = _view.getConfirmView(_backUrl);
			// The page is cleared before the new messages are added, so messages from an earlier
			// confirmation do not carry over.
			confirmView.clearPage();

			/*
			 * Add error messages for the accounts that are not authorized
			 */
			if (unauthorizedList.size() > 0) {
				
				helper.addAuthorizationErrorForAccounts(confirmView,
						unauthorizedList, _view.isByService(),
						"DELETE_ACCOUNT");

			}

			/*
			 * set the page
			 */
			confirmView.set();

			setForward(event, confirmView.getUrl());

		} catch (ITIMUIException e) {
			// When the caller has a message box, the error is shown in place on the calling page;
			// otherwise the user is sent to the error page.
			if (_messageBox != null) {
				addMessageInfoForException(e, _messageBox, locale);
				
			} else {
				forwardToErrorPage(event, e);
			}
		}
	}

	/** Sets the session wrapper on this listener and on its view. */
	public void setSessionWrapper(SessionWrapper wrapper) {
		super.setSessionWrapper(wrapper);
		// The view needs the same session as this listener, because it builds the confirmation
		// page from it.
		_view.setSessionWrapper(wrapper);
	}

}
