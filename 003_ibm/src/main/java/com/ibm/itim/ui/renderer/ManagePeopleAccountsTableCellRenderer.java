/*
 * Adapts AbstractManageAccountsTableCellRenderer to Manage People. It supplies the task table, a
 * listener bound to the session's ManagePeopleAccountsView, and the task IDs the superclass asks
 * for to change, suspend and restore.
 */
package com.ibm.itim.ui.renderer;

import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.person.ManagePeopleAccountsListener;
import com.ibm.itim.ui.view.person.ManagePeopleAccountsView;
import com.ibm.psw.wcl.core.renderer.RendererException;

import java.util.Locale;

/**
 * Subclass the abstract AbstractManageAccountsTableCellRenderer to adapt to Manage People UI.
 */
public class ManagePeopleAccountsTableCellRenderer extends AbstractManageAccountsTableCellRenderer {
    private static final String COPYRIGHT   = "Examplesoft Confidential - OCO Source Materials (C) COPYRIGHT Examplesoft 2005 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";

    /**
     * Each row pairs a task ID with the message key for its label.
     */
    private static final String[][] TASK_INFOS = {
            { "MANAGE_PEOPLE-CHANGE_ACCOUNT", "CHANGE" },
            { "MANAGE_PEOPLE-DELETE_ACCOUNT", "DELETE" },
            { "CHANGE_OTHERS_PASSWORDS", "CHANGE_PASSWORD" },
            { "MANAGE_PEOPLE-SUSPEND_ACCOUNT", "SUSPEND" },
            { "MANAGE_PEOPLE-RESTORE_ACCOUNT", "RESTORE" } };

    public ManagePeopleAccountsTableCellRenderer() {
    }

    protected void init(SessionWrapper sessionWrapper, Locale locale) throws RendererException {
        // The listener is assigned before super.init runs, so anything super.init does with
        // _menuListener uses this instance.
        super._menuListener = new ManagePeopleAccountsListener((ManagePeopleAccountsView) ManagePeopleAccountsView
                .get(sessionWrapper));
        super.init(sessionWrapper, locale);
    }

    protected String[][] getTaskInfos() {
        return TASK_INFOS;
    }

    /**
     * These IDs repeat entries in TASK_INFOS and must match them exactly, or the lookups will not
     * line up.
     */
    protected String getChangeTaskId() {
        return "MANAGE_PEOPLE-CHANGE_ACCOUNT";
    }

    protected String getSuspendTaskId() {
        return "MANAGE_PEOPLE-SUSPEND_ACCOUNT";
    }

    protected String getRestoreTaskId() {
        return "MANAGE_PEOPLE-RESTORE_ACCOUNT";
    }
}
