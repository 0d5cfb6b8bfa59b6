/*
 * Builds the right-click menus for account rows in a services table, using a separate menu for
 * orphan accounts that have no owner. init sets the command listener first, because
 * createOrphanMenuRoot asks it for command names. init then builds two orphan menu roots from the
 * tasks the current user may view, and in the one for inactive accounts it disables Suspend.
 * createPopupMenu sends owned accounts to the base class and gives each orphan the shared root
 * that matches whether the account is active.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.service.ManageServicesAccountsListener;
import com.ibm.itim.ui.view.service.ManageServicesAccountsView;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.util.Locale;

public class ManageServicesAccountsTableCellRenderer extends
		AbstractManageAccountsTableCellRenderer {

	protected void init(SessionWrapper sessionWrapper, Locale locale)
			throws RendererException {
		// This must come before the orphan menus are built, because createOrphanMenuRoot calls
		// _menuListener.getCommandName for every viewable task.
		super._menuListener = new ManageServicesAccountsListener(
				(ManageServicesAccountsView) ManageServicesAccountsView
						.get(sessionWrapper));
		//create the active orphan menu root as well as the inactive orphan menu root, then disable the Suspend
		// item within the latter
		try {
			_activeOrphanMenuRoot = createOrphanMenuRoot(sessionWrapper, locale);
			// A second, separate root is built so that disabling Suspend in it leaves the active
			// orphan menu unchanged.
			_inactiveOrphanMenuRoot = createOrphanMenuRoot(sessionWrapper, locale);
		} catch(ITIMUIException e) {
			throw new RendererException(e);
		}
		// The index stays -1 when the user cannot view the Suspend task, and then there is no item
		// to disable.
		if(_orphanSuspendMenuIndex >= 0) {
			((MenuItemInfo)_inactiveOrphanMenuRoot.getChild(_orphanSuspendMenuIndex)).setEnabled(false);
		}
		
		// The parent is initialized only after the orphan menus and the listener exist.
		super.init(sessionWrapper, locale);
	}

	/*
	 * create the appropriate popup menu for the account; an orphan account
	 * with no owner gets the orphan menu
	 */
	protected WPopupMenu createPopupMenu(Object entity) {

		WPopupMenu menu = null;

		Account account = (Account) entity;
		if (account.hasOwner()) {
			menu = super.createPopupMenu(entity);
		} else {
			// Every orphan popup of the same kind wraps the same MenuInfo built once in init, so a
			// change to that root shows up in all of them.
			MenuInfo menuRoot = account.isActive() ? _activeOrphanMenuRoot : _inactiveOrphanMenuRoot;
			
			menu = new WPopupMenu(menuRoot);
			// Orphan menus attach the listener here themselves, because the base createPopupMenu
			// is not called for them.
			menu.addCommandListener(_menuListener);

		}
		return menu;
	}

	/*
	 * Create a menu for the orphan accounts
	 */
	protected MenuInfo createOrphanMenuRoot(SessionWrapper sessionWrapper, Locale locale)
			throws ITIMUIException {

		// get current user viewable tasks
		TaskViewManager taskViewMgr = AbstractITIMManagerFactory
				.getFactory().getTaskViewManager(sessionWrapper.getSession());
		CurrentUserViewableTasks cutasks = taskViewMgr
				.getCurrentUserViewableTasks();

		MenuInfo menuRoot = new MenuInfo();

		// itemIndex counts only the items actually added, so it matches the child position in
		// menuRoot. For example, if Delete is not viewable, Assign is child 0 and Suspend is child
		// 1.
		int itemIndex = 0;
		for (int i = 0; i < ORPHAN_TASK_INFOS.length; i++) {
			String taskId = ORPHAN_TASK_INFOS[i][0];
			String taskKey = ORPHAN_TASK_INFOS[i][1];
			if (cutasks.isTaskViewable(taskId)) {
				// the menu item requires the actual registered command name
				menuRoot.addChild(new MenuItemInfo(_menuListener.getCommandName(taskId), NLSUtils.getText(
						locale, taskKey)));
				// Each call may overwrite the recorded index. init reads it only after both roots
				// are built, which takes it from the second build, the inactive one.
				if(taskId.equals(getSuspendTaskId()))
					_orphanSuspendMenuIndex = itemIndex;
				itemIndex++;
			}
		} // for

		return menuRoot;
	}

	/**
	 * These hooks give the base class the task table and the task ids specific to managing service
	 * accounts.
	 */
	protected String[][] getTaskInfos() { return TASK_INFOS; }
	protected String getChangeTaskId() { return MANAGE_SERVICES_CHANGE_ACCOUNT; }
	protected String getSuspendTaskId() { return MANAGE_SERVICES_SUSPEND_ACCOUNT; }
	protected String getRestoreTaskId() { return MANAGE_SERVICES_RESTORE_ACCOUNT; }
	
	private static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Corp. 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

	private static final String MANAGE_SERVICES_CHANGE_ACCOUNT = "MANAGE_SERVICES-CHANGE_ACCOUNT";

	private static final String MANAGE_SERVICES_DELETE_ACCOUNT = "MANAGE_SERVICES-DELETE_ACCOUNT";

	private static final String MANAGE_SERVICES_PASSWORD_DOTTED = "CHANGE_OTHERS_PASSWORDS";

	private static final String MANAGE_SERVICES_SUSPEND_ACCOUNT = "MANAGE_SERVICES-SUSPEND_ACCOUNT";

	private static final String MANAGE_SERVICES_RESTORE_ACCOUNT = "MANAGE_SERVICES-RESTORE_ACCOUNT";

	private static final String MANAGE_SERVICES_ASSIGN_ACCOUNT_DOTTED = "MANAGE_SERVICES-ASSIGN_ACCOUNT";

	private static final String MANAGE_SERVICES_ORPHAN = "MANAGE_SERVICES-ORPHAN_ACCOUNT";

	/* task to resource key mapping */
	private static final String[][] TASK_INFOS = { 
			{ MANAGE_SERVICES_CHANGE_ACCOUNT,  "CHANGE" }, 
			{ MANAGE_SERVICES_DELETE_ACCOUNT,  "DELETE" }, 
			{ MANAGE_SERVICES_PASSWORD_DOTTED, "CHANGE_PASSWORD" },
			{ MANAGE_SERVICES_SUSPEND_ACCOUNT, "SUSPEND" }, 
			{ MANAGE_SERVICES_RESTORE_ACCOUNT, "RESTORE" },
			{ MANAGE_SERVICES_ASSIGN_ACCOUNT_DOTTED, "ASSIGN_ACCOUNT_DOTTED" },
			{ MANAGE_SERVICES_ORPHAN, "ORPHAN_ACCOUNT" }
	};
	
	/**
	 * The order of rows here sets the order of items in the orphan menu and therefore the value
	 * stored in _orphanSuspendMenuIndex.
	 */
	private static final String[][] ORPHAN_TASK_INFOS = { 
		{ MANAGE_SERVICES_ASSIGN_ACCOUNT_DOTTED, "ASSIGN_ACCOUNT_DOTTED" },
		{ MANAGE_SERVICES_DELETE_ACCOUNT,  "DELETE" }, 
		{ MANAGE_SERVICES_SUSPEND_ACCOUNT, "SUSPEND" }, 
	};
	
	
	/**
	 * Menu Root object containing menu items for the active orphan Context Menu
	 */
	private MenuInfo _activeOrphanMenuRoot;
	/**
	 * Menu Root object containing menu items for the inactive orphan Context Menu
	 */
	private MenuInfo _inactiveOrphanMenuRoot;
	
	// Suspend task index in the orphan menu
	private int _orphanSuspendMenuIndex = -1;

}
