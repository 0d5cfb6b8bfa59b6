/*
 * Builds a fixed tree of the task views a supervisor persona can be given: a root, three category
 * nodes under it, and 15 console tasks handed to the inherited initializeTaskNode. The constructor
 * does all the work. One selectedNodes list is shared by every call: first the task calls, then
 * the parent checks from the categories up to the root, and finally setSelectedPaths.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extends DefineViewsTreeModel to show only the manager (supervisor) views: own accounts, the
 * accounts and profiles of the team, and requests.
 */
public class SupervisorTreeModel extends DefineViewsTreeModel {

    public SupervisorTreeModel(PersonaViewableTasks personaTasks, Locale locale) {

        // The persona's viewable tasks reach the base model before any node or task is set up.
        super(personaTasks);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_SUPERVISOR_VIEWS"));
        super.setRoot(root);

        DefaultMutableTreeNode ownAccounts = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_OWN_ACCOUNTS"));
        DefaultMutableTreeNode subordinates = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_SUBORDINATES"));
        DefaultMutableTreeNode requests = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_REQUESTS"));

        // Insert at an index above the current child count throws ArrayIndexOutOfBoundsException,
        // so the categories go in at 0, 1, 2 in that order.
        root.insert(ownAccounts, 0);
        root.insert(subordinates, 1);
        root.insert(requests, 2);

        // The capacity of 100 is only a starting size; the list grows as needed.
        ArrayList selectedNodes = new ArrayList(100);

        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PASSWORDS", "CHANGE_PASSWORDS", locale),0,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PERSONAL_PROFILE", "CHANGE_PERSONAL_PROFILE", locale), 1,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale), 3,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),4,selectedNodes);

        // Indexes restart at 0 in each category without gaps: 0 to 3 for subordinates, 0 to 4 for
        // ownAccounts and 0 to 5 for requests.
        super.initializeTaskNode(subordinates,new ConsoleTask("MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_PERSONAL_PROFILE", "CHANGE_PERSONAL_PROFILE", locale),0,selectedNodes);
        super.initializeTaskNode(subordinates,new ConsoleTask("MANAGE_SUBORDINATES_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),1,selectedNodes);
        super.initializeTaskNode(subordinates,new ConsoleTask("MANAGE_SUBORDINATES_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(subordinates,new ConsoleTask("MANAGE_SUBORDINATES_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),3,selectedNodes);

        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "VIEW_MY_PENDING_REQUESTS", locale),0,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_ALL_MY_REQUESTS", locale),1,selectedNodes);
        // Unlike the service owner tree, requests here adds tasks for other people's requests at
        // indexes 2 and 3. This pushes the to-do tasks to 4 and 5.
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_OTHERS_PENDING_REQUESTS", "VIEW_OTHERS_PENDING_REQUESTS", locale),2,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_OTHERS_REQUEST", "VIEW_ALL_OTHERS_REQUESTS", locale),3,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_TODO_LIST", "VIEW_TODO_LIST", locale),4,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("DELEGATE_TODOS", "DELEGATE_TODOS", locale),5,selectedNodes);

        // check the parent's selected state based on children selection
        super.setSelectionOnParentIfAllChildrenAreSelected(ownAccounts,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(subordinates,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(requests,selectedNodes);
        // The root is checked after its three categories, so it sees the list as those calls left
        // it.
        super.setSelectionOnParentIfAllChildrenAreSelected(root,selectedNodes);

        // setSelectedPaths receives the list only after every task call and parent check above has
        // used it.
        super.setSelectedPaths(selectedNodes);
    }

}
