package com.ibm.itim.ui.view.account;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.TaskCloseListener;
import com.ibm.itim.ui.listener.account.DeleteAccountSubmitListener;
import com.ibm.itim.ui.listener.account.ManagerRelatedTasksListener;
import com.ibm.itim.ui.view.ConfirmationView;
import com.ibm.itim.ui.view.SuccessView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stores data and DWC components for Delete Account task's confirm and success pages
 * 
 */
public class DeleteAccountView extends AccountTaskView {
	/**
	 * Each pair is a task key and the label key of the link shown on the success page.
	 */
	private static final String[][] OTHER_TASKS_SELF =
		{ { "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
		  { "MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ANOTHER_ACCOUNT" } };

	private static final String[][] OTHER_TASKS_MANAGER =
		{ { "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_REQUEST_STATUS" },
		  { "MANAGE_PEOPLE-DELETE_ACCOUNT", "DELETE_ANOTHER_ACCOUNT_SAME_PERSON" },
		  { "MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ANOTHER_ACCOUNT_ACCOUNT_PERSON" } };

	private ConfirmationView _confirmView;

	public DeleteAccountView(SessionWrapper wrapper, Locale locale, int mode) {
		super( wrapper, locale, mode );
	}

	/**
	 * Gets the confirmation view after delete account submit action
	 * @param backUrl back url
	 * @return the confirmation view
	 */
	public ConfirmationView getConfirmView(String backUrl) {
		// The buttons are built once and reused, so a backUrl passed on later calls is ignored.
		if (_confirmView == null) {
			ITIMListener cancelListener = (backUrl != null ?
					new BackListener(backUrl) :
					new TaskCloseListener());
			LinkedHashMap buttonMap = new LinkedHashMap();
			// LinkedHashMap keeps the buttons in insertion order, so DELETE is shown before
			// CANCEL.
			buttonMap.put( "DELETE", new DeleteAccountSubmitListener( this ) );
			buttonMap.put( "CANCEL", cancelListener  );
			_confirmView = new ConfirmationView(_wrapper,_locale,
					getGroupKey(), "DELETE_ACCOUNT", buttonMap );
		}
		List textList = null;
		// The confirmation list is rebuilt on every call. A null argument passes no user IDs to
		// the list builders.
		if (_mode == 3) {
			textList = getAccountForOwnerTextList( null );
		} else {
			textList = getAccountOnServiceTextList( null );
		}
		_confirmView.setListAsMessageArg( textList, "DELETE_ACCOUNTS_ITEMS",
				"DELETE_ACCOUNTS_NUMBER");
		return _confirmView;
	}

	/**
	 * Gets a message view after successful delete account
	 * @param userIdSet set of user ids
	 * @return success view object
	 */
	public SuccessView getSuccessView(Set userIdSet) {
		SuccessView view = new SuccessView( _wrapper, _locale, getGroupKey(), "DELETE_ACCOUNT" );

		String[] insetsBeforeList = null;
		List textList = null;
		// Modes 1 and 2 name the owner before the list, mode 3 names the service, and other modes
		// add no prefix.
		if (_mode == 2 || _mode == 1) {
			insetsBeforeList = new String[] { _firstOwner.getName() };
			textList = getAccountOnServiceTextList(userIdSet);
		} else if (_mode == 3) {
			insetsBeforeList = new String[] { _firstService.getName() };
			textList = getAccountForOwnerTextList(userIdSet);
		} else {
			textList = getAccountOnServiceTextList(userIdSet);
		}

		view.setListAsMessageArg( textList, getShortListSuccessMessageKey(),
				getLongListSuccessMessageKey(), insetsBeforeList,
				null);

		// set other tasks for DWLink based on whether a manager or    
		// account owner is requesting the operation
		if (_mode == 0) {
			view.addOtherTasks(OTHER_TASKS_SELF);
		} else if (_mode == 1) {
			view.addOtherTasks(OTHER_TASKS_MANAGER, new ManagerRelatedTasksListener(_firstOwner));
		} else {
			view.addOtherTasks(SuccessView.OTHER_TASKS_VIEW_REQUEST_STATUS);
		}
		return view;
	}

	/*
	 * Returns the key for the success message text with a length determined
	 * by the type of message arguments being used
	 */
	protected String getShortListSuccessMessageKey() {
		String messageKey = null;
		// Modes outside 0 to 3 fall through and return null.
		switch (_mode) {
			case 0:
				messageKey = "DELETE_ACCOUNT_FOR_SELF_ITEMS";
				break;
			case 1:
			case 2:
				messageKey = "DELETE_ACCOUNT_FOR_OTHER_ITEMS";
				break;
			case 3:
				messageKey = "DELETE_ACCOUNT_BY_SERVICE_ITEMS";
				break;
		}
		return messageKey;
	}
	
	/*
	 * Returns the key for the success message text with a length determined
	 * by the number of accounts being deleted.
	 */
	protected String getLongListSuccessMessageKey() {
		// Same mode mapping as the short-list key, but selects the message that gives a count
		// instead of listing the accounts.
		String messageKey = null;
		switch (_mode) {
			case 0:
				messageKey = "DELETE_ACCOUNT_FOR_SELF_NUMBER";
				break;
			case 1:
			case 2:
				messageKey = "DELETE_ACCOUNT_FOR_OTHER_NUMBER";
				break;
			case 3:
				messageKey = "DELETE_ACCOUNT_BY_SERVICE_NUMBER";
				break;
		}
		return messageKey;
	}
}
