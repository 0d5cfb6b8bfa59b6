/*
 * Builds a persona's task views from granted ids, hands them to SupervisorTreeModel and checks
 * which leaves and group nodes read as selected, then swaps the selection for one leaf and reads
 * the stored tasks back. The second test covers the static index mappings of
 * PermissionOptionsListModel, the select-all status of PermissionsTableModel and an options list's
 * size and selection.
 */
package com.ibm.itim.ui.viewmodel.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.dataservices.view.GroupView;
import com.ibm.itim.dataservices.view.View;
import com.ibm.itim.ui.api.AccessControlPermission;
import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.impl.PersonaViewableTasksImpl;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * The views of a persona shown as a tree (a parent is checked when all its tasks are) and stored
 * back from the tree's selection; the permission options of the access control tables.
 */
public class DefineViewsRulesTest {

    /**
     * The tests pick entries by position, so their order matters: indices 5 to 8 must stay the
     * four MANAGE_SUBORDINATES_ACCOUNTS tasks.
     */
    private static final String[] SUPERVISOR_TASKS = {
        "CHANGE_PASSWORDS", "CHANGE_PERSONAL_PROFILE", "MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT",
        "MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT",
        "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE", "MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT",
        "MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT", "MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT",
        "VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "VIEW_REQUESTS-VIEW_ALL_MY_REQUEST",
        "VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS", "VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST",
        "VIEW_TODO_LIST", "DELEGATE_TODOS" };

    /**
     * Each view is on exactly when granted holds its id.
     */
    private static PersonaViewableTasks managerViews(List granted) {
        List views = new ArrayList();
        // the to-do list has no view yet (a group whose views were never set has none)
        for (int i = 0; i < SUPERVISOR_TASKS.length; i++) {
            if (!"VIEW_TODO_LIST".equals(SUPERVISOR_TASKS[i]))
                views.add(new View(SUPERVISOR_TASKS[i], granted.contains(SUPERVISOR_TASKS[i])));
        }
        return new PersonaViewableTasksImpl(new GroupView(2, views));
    }

    private static TreePath path(DefaultMutableTreeNode node) {
        return new TreePath(node.getPath());
    }

    /**
     * Searches the whole tree depth first for the node whose ConsoleTask has taskId, passing over
     * nodes with any other user object; a missing id fails the test with the id as its message.
     */
    private static DefaultMutableTreeNode leaf(DefaultMutableTreeNode root, String taskId) {
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            if (node.getUserObject() instanceof ConsoleTask
                    && taskId.equals(((ConsoleTask) node.getUserObject()).getTaskId())) {
                return node;
            }
        }
        throw new AssertionError(taskId);
    }

    @Test
    public void supervisorTreeShowsAndStoresTheManagerViews() {
        List granted = new ArrayList();
        granted.add("CHANGE_PASSWORDS");
        // With CHANGE_PASSWORDS this grants five tasks.
        for (int i = 5; i <= 8; i++) {
            granted.add(SUPERVISOR_TASKS[i]);
        }
        PersonaViewableTasks views = managerViews(granted);
        SupervisorTreeModel model = new SupervisorTreeModel(views, Locale.ENGLISH);

        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        DefaultMutableTreeNode ownAccounts = (DefaultMutableTreeNode) root.getChildAt(0);
        DefaultMutableTreeNode subordinates = (DefaultMutableTreeNode) root.getChildAt(1);
        // The first child is read as the own accounts group and the second as the team's.
        assertEquals(3, root.getChildCount());
        assertTrue(model.isPathSelected(path(leaf(root, "CHANGE_PASSWORDS"))));
        // The to-do list still gets a leaf though no view was given for it, else leaf would fail.
        assertFalse(model.isPathSelected(path(leaf(root, "VIEW_TODO_LIST"))));
        // all tasks of the team are viewable, only one of the own accounts
        assertTrue(model.isPathSelected(path(subordinates)));
        assertFalse(model.isPathSelected(path(ownAccounts)));
        assertFalse(model.isPathSelected(path(root)));

        // the administrator now checks only the to-do list
        model.clearSelection(null);
        model.setSelectionPaths(new TreePath[] { path(leaf(root, "VIEW_TODO_LIST")) }, null);
        model.expandPath(path(root), null);
        for (int i = 0; i < root.getChildCount(); i++) {
            model.expandPath(path((DefaultMutableTreeNode) root.getChildAt(i)), null);
        }
        // The stored tasks follow only the new selection: tasks viewable in the input are now off,
        // and the to-do list is on.
        PersonaViewableTasks stored = model.getPersonaViewableTasks();
        assertTrue(stored.isTaskViewable("VIEW_TODO_LIST"));
        assertFalse(stored.isTaskViewable("CHANGE_PASSWORDS"));
        assertFalse(stored.isTaskViewable("MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT"));
        assertEquals(8, stored.getPersona());
    }

    @Test
    public void permissionOptionsMapRowValuesAndSelectAll() {
        // a row's combo box: GRANT, DENY, NONE
        int[] values = { AccessControlPermission.GRANT, AccessControlPermission.DENY, AccessControlPermission.NONE };
        for (int i = 0; i < values.length; i++) {
            // Round trip of the three options: GRANT sits at 0, DENY at 1, NONE at 2.
            assertEquals(i, PermissionOptionsListModel.getIndexFromPermissionValue(new Integer(values[i])));
            assertEquals(values[i], PermissionOptionsListModel.getPermissionValueFromIndex(i));
        }
        // the select-all combo box has a blank option first, which changes no row
        assertEquals(-1, PermissionOptionsListModel.getIndexFromSelectAllIndex(0));
        // Select-all indices are one past the row options because of the blank: 2 is DENY at index
        // 1.
        assertEquals(1, PermissionOptionsListModel.getIndexFromSelectAllIndex(2));

        PermissionsTableModel table = new PermissionsTableModel() {
        };
        // With true the status is the option's index plus one, its place in the select-all list:
        // DENY at 1 gives 2, NONE at 2 gives 3.
        assertEquals(2, table.determineSelectAllStatus(true, AccessControlPermission.DENY));
        assertEquals(3, table.determineSelectAllStatus(true, AccessControlPermission.NONE));
        // False, or a value with no option such as -1, gives 0, the blank.
        assertEquals(0, table.determineSelectAllStatus(false, AccessControlPermission.GRANT));
        assertEquals(0, table.determineSelectAllStatus(true, -1));

        // Four entries match the select-all list, the blank then the three options; the 3 passed
        // in comes back as the selected index.
        PermissionOptionsListModel options = new PermissionOptionsListModel(Locale.ENGLISH, 3);
        assertEquals(4, options.getSize());
        assertTrue(options.isSelectedIndex(3));
    }
}
