package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.account.AbstractManageAccountsListener;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.util.Locale;

/**
 * This subclass of the AbstractHyperlinkWithMenuTableCellRenderer renders a
 * hyperlink that is accompanied by a menu.
 * 
 */
public abstract class AbstractManageAccountsTableCellRenderer extends
		AbstractHyperlinkWithMenuTableCellRenderer {

	/** the menu item index of suspend, disabled in the inactive menu */
	private int _suspendMenuIndex = -1;

	/** the menu item index of restore, disabled in the active menu */
	private int _restoreMenuIndex = -1;

	/** the menu item index of change password, disabled in the inactive menu */
	private int _changePasswordMenuIndex = -1;

	/**
	 * the menu used when the account in the row is active
	 */
	private MenuInfo _activeMenuRoot;

	/**
	 * the menu used when the account in the row is inactive
	 */
	private MenuInfo _inactiveMenuRoot;

	/** the listener to use to handle menu events */
	protected AbstractManageAccountsListener _menuListener;

	/**
	 * true if the default table link listener should be used for the hyperlink
	 */

	private boolean _useDefaultLinkListener = true;

	protected void init(SessionWrapper sw, Locale locale)
			throws RendererException {
		try {
			// The menu is built twice so that the active and inactive roots are separate objects
			// that can be disabled independently. Each build also records the item indexes, and
			// both builds give the same indexes.
			_activeMenuRoot = createBaseMenuRoot(sw, locale);
			_inactiveMenuRoot = createBaseMenuRoot(sw, locale);
		} catch (ITIMUIException e) {
			throw new RendererException(e);
		}

		// An index of -1 means the task is not viewable, so there is nothing to disable. The
		// indexes count only the items actually added, not positions in getTaskInfos.
		if (_restoreMenuIndex >= 0) {
			MenuItemInfo activeMenuItem = (MenuItemInfo) _activeMenuRoot
					.getChild(_restoreMenuIndex);
			activeMenuItem.setEnabled(false);
		}

		if (_suspendMenuIndex >= 0) {
			MenuItemInfo inactiveMenuItem = (MenuItemInfo) _inactiveMenuRoot
					.getChild(_suspendMenuIndex);
			inactiveMenuItem.setEnabled(false);
		}
		if (_changePasswordMenuIndex >= 0) {
			MenuItemInfo inactiveMenuItem = (MenuItemInfo) _inactiveMenuRoot
					.getChild(_changePasswordMenuIndex);
			inactiveMenuItem.setEnabled(false);
		}

		// Set last, so that if the menu build throws, init is tried again on the next render.
		super._uninitialized = false;
	}

	/**
	 * @see com.ibm.itim.ui.renderer.AbstractHyperlinkWithMenuTableCellRenderer#createPopupMenu(Object)
	 */
	protected WPopupMenu createPopupMenu(Object o) {
		Account acct = (Account) o;
		// Choosing between the two roots gives active accounts a disabled restore item, and
		// inactive accounts disabled suspend and change-password items.
		MenuInfo rootMenu = acct.isActive() ? _activeMenuRoot : _inactiveMenuRoot;
		WPopupMenu menu = new WPopupMenu(rootMenu);
		menu.addCommandListener(_menuListener);

		return menu;
	}

	/**
	 * Marks whether or not the cell contains a HyperlinkTableCell with an
	 * ICommandListener or not
	 * 
	 * @return true if the HyperlinkTableCell contains an ICommandListener
	 */
	protected boolean useDefaultLinkListener() {
		return _useDefaultLinkListener;
	}

	/**
	 * Returns the listener to use for the HyperlinkTableCell.
	 * 
	 * @param cell
	 *          the cell holding the ICommandListener data
	 * @return the ICommandListener to handle the alternate listener
	 */
	protected ICommandListener getLinkListener(HyperlinkTableCell cell) {
		// Used only when the change task is viewable, because that clears _useDefaultLinkListener;
		// the link then fires the menu listener.
		return _menuListener;
	}

	/**
	 * creates the menu that will always be displayed
	 * 
	 * @return the menu root holding an item for each viewable task
	 */
	protected MenuInfo createBaseMenuRoot(SessionWrapper sw, Locale locale)
			throws ITIMUIException {
		// add a menu item for each task the current user may view

		TaskViewManager viewMgr = AbstractITIMManagerFactory.getFactory()
				.getTaskViewManager(sw.getSession());
		CurrentUserViewableTasks uvt = viewMgr.getCurrentUserViewableTasks();
		SystemProperties system = AbstractITIMManagerFactory.getFactory()
				.getSystemInstance(sw.getSession()).getSystemProperties();
		// When password editing is not allowed, the change-password item keeps its command id but
		// is labelled "RESET_PASSWORD".
		boolean pwdChangeDisabled = !system.isPwdEditAllowed();
		String[][] allTaskPairs = getTaskInfos();

		MenuInfo baseMenuRoot = new MenuInfo();
		int addedElementsCount = 0;
		for (int i = 0; i < allTaskPairs.length; i++) {
			String cmdId = allTaskPairs[i][0];
			String textKey = allTaskPairs[i][1];

			// for the change password task, if password editing is disabled,
			// show it as a reset password task
			if (pwdChangeDisabled && cmdId.equals("CHANGE_OTHERS_PASSWORDS")) {
				textKey = "RESET_PASSWORD";
			}

			if (uvt.isTaskViewable(cmdId)) {
				String title = NLSUtils.getText(locale, textKey);
				// _menuListener must be set before init runs, or this throws a
				// NullPointerException.
				MenuItemInfo itemInfo = new MenuItemInfo(_menuListener
						.getCommandName(cmdId), title);
				baseMenuRoot.addChild(itemInfo);

				// store the index of the suspend, restore and change password
				// items in menu root,
				// so that they can be use later for enabling, disabling logic.
				// Also, store if the change task is available so the hyperlink
				// uses the menu listener
				if (cmdId.equals(getSuspendTaskId())) {
					// Example: if the first of three tasks is not viewable, the second task
					// becomes index 0 here.
					_suspendMenuIndex = addedElementsCount;
				} else if (cmdId.equals(getRestoreTaskId())) {
					_restoreMenuIndex = addedElementsCount;
				} else if ("CHANGE_OTHERS_PASSWORDS".equals(cmdId)) {
					// This check comes after the suspend and restore checks, so an id matching
					// more than one of them only records the first match.
					_changePasswordMenuIndex = addedElementsCount;
				} else if (cmdId.equals(getChangeTaskId())) {
					// the hyperlink performs the change task action
					_useDefaultLinkListener = false;
				}

				addedElementsCount++;
			}
		}

		return baseMenuRoot;
	}

	/**
	 * retrieves the groups of task ids and titles that the menus of this class
	 * will render. The group is used in the following order:
	 * <ol start=0>
	 * <li>task id (used by the listener)</li>
	 * <li>task title</li>
	 * </ol>
	 * 
	 * @return an array of [ [TaskId,TaskTitle] ]
	 */
	protected abstract String[][] getTaskInfos();

	protected abstract String getChangeTaskId();

	protected abstract String getSuspendTaskId();

	protected abstract String getRestoreTaskId();

}
