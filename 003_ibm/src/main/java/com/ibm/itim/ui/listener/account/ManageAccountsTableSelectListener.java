package com.ibm.itim.ui.listener.account;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.common.CommandInfo;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.TableModelMultiSelectionListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.components.message.MessageInfo;
import com.ibm.psw.wcl.components.message.WMessageBox;
import com.ibm.psw.wcl.core.AContext;
import com.ibm.psw.wcl.core.ExtendedListSelectionEvent;
import com.ibm.psw.wcl.core.form.WButton;
import com.ibm.psw.wcl.core.scope.custom.ICustomScope;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Listens for selection changes in the Manage people/services account tables.
 * Determines which buttons to be enabled based on the selection.
 * 
 */
public class ManageAccountsTableSelectListener extends
		TableModelMultiSelectionListener {
	private String _changeButtonId;
	private String _suspendButtonId;
	private String _restoreButtonId;

	/**
	 * Constructor
	 * 
	 * @param pageName
	 *            the name of the current page
	 * @param buttons
	 *            the commands on the page that should have their state updated
	 *            based on the selected value
	 * @param changeButtonId
	 *            the id ending the change button's command name
	 * @param suspendButtonId
	 *            the id ending the suspend button's command name
	 * @param restoreButtonId
	 *            the id ending the restore button's command name
	 */
	public ManageAccountsTableSelectListener(String pageName,
			CommandInfo[] buttons, String changeButtonId, String suspendButtonId,
			String restoreButtonId) {
		super(pageName, buttons);
		_changeButtonId = changeButtonId;
		_suspendButtonId = suspendButtonId;
		_restoreButtonId = restoreButtonId;
	}

	/**
	 * Handles the value changed event for the select field/column. This enables
	 * and disables the commands based on the selection and shows any error in
	 * the results message box.
	 */
	public void valueChanged(ExtendedListSelectionEvent e) {
		ItimExtendedTableModel tableModel = (ItimExtendedTableModel) e
				.getSource();
		AContext context = e.getContext();

		if (context != null) {
			SessionWrapper wrapper = SessionWrapperUtils
					.getSessionWrapper(context);
			ICustomScope pageScope = (ICustomScope) wrapper
					.getAttribute(_pageName);
			// Only the first locale of the request is used for error messages.
			Locale locale = (Locale) context.getLocales().nextElement();

			try {

				// A failure while checking accounts leaves the buttons as they were and puts the
				// messages in the results message box of the page, if there is one.
				updateButtons(tableModel, pageScope, wrapper);

			} catch (ITIMUIException x) {
				WMessageBox messageBox = (WMessageBox) pageScope
						.getAttribute("messagebox.results");
				if (messageBox != null) {

					MessageInfo causeMessage = x.getCauseMessageInfo(locale);
					// The main message is added before its cause, so the cause appears second.
					messageBox.addMessage(x.getMessageInfo(locale));
					if (causeMessage != null) {
						messageBox.addMessage(causeMessage);
					}
				}
			}
		}
	}

	/**
	 * Enable/disable the change, restore and suspend buttons based on the
	 * selection.
	 * 
	 * @param tableModel
	 *            the data for the table
	 * @param pageScope
	 *            the scope on which to retrieve the state bound page elements
	 * @param wrapper
	 *            the session wrapper
	 */
	private void updateButtons(ItimExtendedTableModel tableModel,
			ICustomScope pageScope, SessionWrapper wrapper)
			throws ITIMUIException {
		Collection accounts = tableModel.getSelectedObjects();
		int selectionCount = tableModel.getSelectedRowCount();
		// Active accounts are counted once and reused for every button.
		int activeAccountCount = countActiveSelectedAccounts(accounts);

		for (int i = 0; i < _buttons.length; ++i) {
			// Buttons are matched by the end of the command name, so the button ids must be
			// distinct suffixes.
			String name = _buttons[i].getCommandName();
			WButton button = (WButton) pageScope.getAttribute(_buttons[i]
					.getCommandName());
			boolean canEnable = true;

			/*
			 * The restore button is enabled only if the selected accounts can
			 * be restored.
			 */
			if (name.endsWith(_restoreButtonId)) {
				/*
				 * Cannot restore active accounts, so if any of selected
				 * account(s) is active, disable restore button
				 */
				if (activeAccountCount > 0) {
					canEnable = false;
				} else {
					canEnable = canRestoreSelectedAccounts(accounts, wrapper);
				}

			} else if (name.endsWith(_suspendButtonId)) {
				/*
				 * Cannot suspend an suspended (needs restoring) account.
				 * Disable suspend button if any selected account is suspended.
				 */
				if (activeAccountCount < selectionCount) {
					canEnable = false;
				}

			}

			/*
			 * Special case for change button. Do not allow modification of an
			 * account that is not owned by anyone
			 */
			if (selectionCount == 1 && name.endsWith(_changeButtonId)) {
				Account account = (Account) tableModel.getSelectedObjects()
						.iterator().next();
				canEnable = account.hasOwner();
			}

			/*
			 * Set the enabled state of the button
			 */
			switch (_buttons[i].getEnableMode()) {
			case CommandInfo.MODE_ENABLE_SELECTION: // >= 1 selections
				button.setEnabled(canEnable && selectionCount != 0);
				break;
			case CommandInfo.MODE_ENABLE_SINGLE_SELECT: // ONLY if a single selection
				button.setEnabled(canEnable && selectionCount == 1);
				break;
			}
		}

	}

	/**
	 * @param selectedAccounts
	 *            the selected account list
	 * @return the number of active accounts in the list of selected accounts
	 */
	private int countActiveSelectedAccounts(Collection selectedAccounts) {
		int count = 0;

		Iterator it = selectedAccounts.iterator();
		while (it.hasNext()) {
			boolean active = ((Account) it.next()).isActive();
			if (active) {
				++count;
			}
		}

		return count;
	}

	/**
	 * Determines if the list of selected account(s) can be restored. Only
	 * owned accounts can be restored. Accounts of the same owner can always be
	 * restored; accounts of different owners only if password sync is not
	 * allowed and no selected account requires a password on restore.
	 * 
	 * @param selectedAccounts
	 *            the selected account list
	 * @param wrapper
	 *            the session wrapper
	 * @return true if the list of selected accounts can be restored
	 */
	private boolean canRestoreSelectedAccounts(Collection selectedAccounts,
			SessionWrapper wrapper) throws ITIMUIException {
		boolean canRestore = false;
		boolean areOwned = true;
		boolean sameOwner = true;

		// With an empty selection, firstAccount is null; the loop does not run and the result
		// rests on the checks below.
		Account firstAccount = selectedAccounts.isEmpty() ? null
				: (Account) selectedAccounts.iterator().next();

		Iterator it = selectedAccounts.iterator();
		while (it.hasNext()) {
			Account account = (Account) it.next();

			// One unowned account stops the loop and blocks restore for the whole selection.
			if (!account.hasOwner()) {
				areOwned = false;
				break;
			}

			// Once one account has a different owner, no later accounts are compared.
			if (sameOwner) {
				sameOwner = account.hasSameOwner(firstAccount);
			}
		}

		/*
		 * Only owned accounts can be restored
		 */
		if (areOwned) {
			if (sameOwner) {
				canRestore = true;
			} else {
				ItimSystem system = AbstractITIMManagerFactory
						.getFactory().getSystemInstance(wrapper.getSession());
				// With mixed owners, the password rule of every selected account is checked.
				canRestore = !system.getSystemProperties().isPwdSyncAllowed()
						&& !isPasswordRequiredOnRestore(selectedAccounts);
			}
		}

		return canRestore;
	}

	/**
	 * @param selectedAccounts
	 *            the selected accounts
	 * @return true if password is required to restore any of the selected
	 *         accounts, false otherwise
	 */
	private boolean isPasswordRequiredOnRestore(Collection selectedAccounts)
			throws ITIMUIException {
		boolean passwordRequired = false;

		Iterator it = selectedAccounts.iterator();
		while (it.hasNext()) {
			if ((((Account) it.next()).isPasswordRequiredOnRestore())) {
				passwordRequired = true;
				break;
			}
		}

		return passwordRequired;
	}

}
