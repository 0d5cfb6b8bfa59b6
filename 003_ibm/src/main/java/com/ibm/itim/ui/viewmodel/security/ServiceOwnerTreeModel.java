/*
 * Builds a fixed tree of the task views a service owner persona can be given: a root, three
 * category nodes under it, and 18 console tasks handed to the inherited initializeTaskNode. The
 * constructor does all the work. One selectedNodes list is shared by every call: first the task
 * calls, then the parent checks from the categories up to the root, and finally setSelectedPaths.
 * So the order of the calls below is the order in which that list is used.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extends DefineViewsTreeModel to show only the service owner views: own accounts, the accounts
 * of the owned services' users, and requests.
 */
public class ServiceOwnerTreeModel extends DefineViewsTreeModel {

    public ServiceOwnerTreeModel(PersonaViewableTasks personaTasks, Locale locale) {

        // The persona's viewable tasks go to the base model before any node is built or any task
        // is initialized.
        super(personaTasks);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_SERVICEOWNER_VIEWS"));
        super.setRoot(root);

        DefaultMutableTreeNode ownAccounts = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_OWN_ACCOUNTS"));
        DefaultMutableTreeNode applicationUsers = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_APPLICATION_USERS"));
        DefaultMutableTreeNode requests = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_REQUESTS"));

        // DefaultMutableTreeNode.insert throws ArrayIndexOutOfBoundsException when the index is
        // larger than the current child count. So these inserts must run in rising order: 0, then
        // 1, then 2.
        root.insert(ownAccounts, 0);
        root.insert(applicationUsers, 1);
        root.insert(requests, 2);

        // 100 is only the starting capacity; the list grows past it if needed.
        ArrayList selectedNodes = new ArrayList(100);

        // The index argument restarts at 0 in each category and runs without gaps: 0 to 4 here, 0
        // to 7 for applicationUsers, 0 to 4 for requests. Adding a task means renumbering the ones
        // after it.
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PASSWORDS", "CHANGE_PASSWORDS", locale),0,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PERSONAL_PROFILE", "CHANGE_PERSONAL_PROFILE", locale), 1,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale), 3,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),4,selectedNodes);

        // These account tasks use MANAGE_SERVICES- keys but the same second arguments as the
        // ownAccounts tasks, which use MANAGE_MY_ACCOUNTS- keys. So two distinct tasks share each
        // of those second arguments.
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),0,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale),1,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-SUSPEND_ACCOUNT", "SUSPEND_ACCOUNT", locale),3,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-RESTORE_ACCOUNT", "RESTORE_ACCOUNT", locale),4,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-ORPHAN_ACCOUNT", "ORPHAN_ACCOUNT", locale),5,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-RECONCILE_ACCOUNTS", "RECONCILE_ACCOUNTS", locale),6,selectedNodes);
        super.initializeTaskNode(applicationUsers,new ConsoleTask("MANAGE_SERVICES-MANAGE_ACCOUNT_DEFAULTS", "MANAGE_ACCOUNT_DEFAULTS", locale),7,selectedNodes);

        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "VIEW_MY_PENDING_REQUESTS", locale),0,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_ALL_MY_REQUESTS", locale),1,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_REQUEST_BY_SERVICE", "VIEW_REQUESTS_BY_SERVICE", locale),2,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_TODO_LIST", "VIEW_TODO_LIST", locale),3,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("DELEGATE_TODOS", "DELEGATE_TODOS", locale),4,selectedNodes);

        // check the parent's selected state based on children selection
        super.setSelectionOnParentIfAllChildrenAreSelected(ownAccounts,selectedNodes);
        // The root is checked last, after all three categories, so it sees the list as those calls
        // left it.
        super.setSelectionOnParentIfAllChildrenAreSelected(applicationUsers,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(requests,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(root,selectedNodes);

        // The list passed here holds whatever the task calls and parent checks above put into it.
        super.setSelectedPaths(selectedNodes);
    }

}
