/*
 * Builds the popup menus for Manage People name links and picks one for each person. init builds
 * four menu trees from TASK_INFOS, keeping only tasks the current user may view: active and
 * inactive, each with and without the delete item. It then disables restore in the two active
 * trees and suspend in the two inactive trees, using item indexes recorded while building.
 * createPopupMenu uses a no-delete tree for the default administrator or the current user, chooses
 * active or inactive by the person's state, and attaches the shared listener.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.person.ManagePeopleListener;
import com.ibm.itim.ui.view.person.PersonFilterView;
import com.ibm.psw.wcl.components.menu.MenuInfo;
import com.ibm.psw.wcl.components.menu.MenuItemInfo;
import com.ibm.psw.wcl.components.menu.WPopupMenu;
import com.ibm.psw.wcl.core.ICommandListener;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.util.Locale;

/**
 * Concrete implementation of a hyperlink with menu table cell renderer for Manage People. It adds a
 * hyperlink rendered as the table cell's value that a menu popup is attached to. It implements the
 * abstract methods required by the superclass in a way suitable for this UI.
 */
public class ManagePeopleTableCellRenderer extends AbstractHyperlinkWithMenuTableCellRenderer {
    private static final String COPYRIGHT = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Each row is a task ID and the message key for its menu label. Rows are added in this order
     * and skipped when the task is not viewable, so a menu item's index can differ from its row
     * position.
     */
    private static final String[][] TASK_INFOS = { { "MANAGE_PEOPLE-CHANGE_PERSON", "CHANGE" },
        { "MANAGE_PEOPLE-DELETE_PERSON", "DELETE" },
        { "CHANGE_OTHERS_PASSWORDS", "CHANGE_PASSWORDS" },
        { "MANAGE_PEOPLE-SUSPEND_PERSON", "SUSPEND" },
        { "MANAGE_PEOPLE-RESTORE_PERSON", "RESTORE" },
        { "MANAGE_PEOPLE-ASSIGN_TO_GROUPS", "ASSIGN_TO_GROUPS_DOTTED" },
        { "MANAGE_PEOPLE-REQUEST_ACCOUNT", "REQUEST_ACCOUNTS_DOTTED" },
        { "MANAGE_PEOPLE-ACCOUNTS", "ACCOUNTS_DOTTED" } };

    /**
     * These are the positions of the suspend and restore items in the full and no-delete menus. A
     * value of -1 means the item was never added, so init skips disabling it.
     */
    private int               _suspendMenuIndex = -1;
    private int               _restoreMenuIndex = -1;
    private int               _nodeleteSuspendMenuIndex = -1;
    private int               _nodeleteRestoreMenuIndex = -1;

    private MenuInfo          _activeMenuRoot;
    private MenuInfo          _inactiveMenuRoot;
    private MenuInfo          _nodeleteActiveMenuRoot;
    private MenuInfo          _nodeleteInactiveMenuRoot;

    private ManagePeopleListener    _menuListener;
    /**
     * Set to false when the change-person item is added to any menu, and reported to the
     * superclass through useDefaultLinkListener.
     */
    private boolean           _useDefaultLinkListener   = true;

    public ManagePeopleTableCellRenderer() {}

    /**
     * Every link gets the menu listener, whichever cell is passed in.
     */
    protected ICommandListener getLinkListener(HyperlinkTableCell cell) {
        return _menuListener;
    }

    protected void init(SessionWrapper sessionWrapper, Locale locale) throws RendererException {
        // The listener must exist before the menus are built, because createBaseMenuRoot asks it
        // for each item's command name.
        this._menuListener = new ManagePeopleListener((PersonFilterView) PersonFilterView.get(sessionWrapper));

        try {
            // Active and inactive trees are built separately so that disabling an item in one
            // leaves the other enabled. Two calls with the same noDelete flag write the same index
            // values, so the recorded indexes apply to both trees.
            this._activeMenuRoot = createBaseMenuRoot(sessionWrapper, locale, false);
            this._inactiveMenuRoot = createBaseMenuRoot(sessionWrapper, locale, false);
            this._nodeleteActiveMenuRoot = createBaseMenuRoot(sessionWrapper, locale, true);
            this._nodeleteInactiveMenuRoot = createBaseMenuRoot(sessionWrapper, locale, true);
        } catch (ITIMUIException exception) {
            // Lookup failures are rethrown as the RendererException this method declares.
            throw new RendererException(exception);
        }

        // active people can't be restored
        if (this._restoreMenuIndex >= 0) {
            MenuItemInfo restoreMenuItemInfo = (MenuItemInfo) this._activeMenuRoot.getChild(_restoreMenuIndex);
            restoreMenuItemInfo.setEnabled(false);
        }

        // inactive people can't be suspended
        if (this._suspendMenuIndex >= 0) {
            MenuItemInfo suspendMenuItemInfo = (MenuItemInfo) this._inactiveMenuRoot.getChild(_suspendMenuIndex);
            suspendMenuItemInfo.setEnabled(false);
        }

        // nodelete - active people can't be restored
        if (this._nodeleteRestoreMenuIndex >= 0) {
            MenuItemInfo restoreMenuItemInfo = (MenuItemInfo) this._nodeleteActiveMenuRoot.getChild(_nodeleteRestoreMenuIndex);
            restoreMenuItemInfo.setEnabled(false);
        }

        // nodelete - inactive people can't be suspended
        if (this._nodeleteSuspendMenuIndex >= 0) {
            MenuItemInfo suspendMenuItemInfo = (MenuItemInfo) this._nodeleteInactiveMenuRoot
                    .getChild(_nodeleteSuspendMenuIndex);
            suspendMenuItemInfo.setEnabled(false);
        }

        // This flag is cleared only after all four menus are built and adjusted; an exception
        // above leaves it unchanged.
        super._uninitialized = false;
    }

    protected WPopupMenu createPopupMenu(Object currentObject) {
        MenuInfo currentRoot = null;
        
        // based on whether the person entry is active or not, display
        // a different menu.
        Person person = (Person) currentObject;
        // The default administrator and the logged-in user get a menu without the delete item.
        if (person.isDefaultAdmin() || person.isCurrentUser()) {
            currentRoot = (person.isActive()) ? _nodeleteActiveMenuRoot : _nodeleteInactiveMenuRoot;
        } else {
            currentRoot = (person.isActive()) ? _activeMenuRoot : _inactiveMenuRoot;
        }
        // A new popup is made on each call, but it wraps one of the four shared MenuInfo trees, so
        // those trees must not be changed per row.
        WPopupMenu currentMenu = new WPopupMenu(currentRoot);
        currentMenu.addCommandListener(_menuListener);
        return currentMenu;
    }

    protected boolean useDefaultLinkListener() {
        return _useDefaultLinkListener;
    }

    private MenuInfo createBaseMenuRoot(SessionWrapper sessionWrapper, 
    									Locale locale, 
                                        boolean noDelete) throws ITIMUIException {
        
        // Task visibility and system properties are fetched on every call, once for each of the
        // four menus.
        TaskViewManager tasks = AbstractITIMManagerFactory.getFactory().getTaskViewManager(sessionWrapper.getSession());
        CurrentUserViewableTasks taskObj = tasks.getCurrentUserViewableTasks();
        // Determine whether password editing is allowed
        SystemProperties props = AbstractITIMManagerFactory.getFactory().getSystemInstance(sessionWrapper.getSession())
                .getSystemProperties();
        // When password editing is not allowed, the passwords item keeps its task ID and command
        // but uses the reset label instead.
        boolean resetPassword = !props.isPwdEditAllowed();
        
        
        String[][] taskInfos = TASK_INFOS;
        MenuInfo rootMenuInfo = new MenuInfo();
        int itemIndex = 0;
        for (int i = 0; i < taskInfos.length; i++) {
            String taskId = taskInfos[i][0];
            String labelKey = taskInfos[i][1];
            // In a no-delete menu the delete row is skipped before itemIndex is incremented. For
            // example, if every task is viewable, suspend is item 3 in the full menu but item 2 in
            // the no-delete menu.
            if (!noDelete || !"MANAGE_PEOPLE-DELETE_PERSON".equals(taskId)) {
                // If password editing is not allowed, then show reset password instead
                if (resetPassword && "CHANGE_OTHERS_PASSWORDS".equals(taskId)) {
                	labelKey = "RESET_PASSWORDS";
                }
                
                // itemIndex counts only items actually added, so hidden tasks shift the later
                // indexes down.
                if (taskObj.isTaskViewable(taskId)) {
                    rootMenuInfo.addChild(new MenuItemInfo(_menuListener.getCommandName(taskId), NLSUtils.getText(
                            locale, labelKey)));
                    
                    // The noDelete flag decides which index field is written. The change-person
                    // test comes last, but the task IDs are distinct, so it still catches only
                    // that task.
                    if (!noDelete && "MANAGE_PEOPLE-SUSPEND_PERSON".equals(taskId)) {
                        _suspendMenuIndex = itemIndex;
                    } else if (!noDelete && "MANAGE_PEOPLE-RESTORE_PERSON".equals(taskId)) {
                        _restoreMenuIndex = itemIndex;
                    } else if (noDelete && "MANAGE_PEOPLE-SUSPEND_PERSON".equals(taskId)) {
                        _nodeleteSuspendMenuIndex = itemIndex;
                    } else if (noDelete && "MANAGE_PEOPLE-RESTORE_PERSON".equals(taskId)) {
                        _nodeleteRestoreMenuIndex = itemIndex;
                    } else if ("MANAGE_PEOPLE-CHANGE_PERSON".equals(taskId)) {
                        _useDefaultLinkListener = false;
                    }
                    itemIndex++;
                }
            }
        }
        
        return rootMenuInfo;
    }
}
