/*
 * Builds the end-user view tree: a root with two branches, own accounts and requests, that hold
 * nine task leaves in all. Each leaf whose task the PersonaViewableTasks marks as viewable has its
 * path collected in selectedNodes. A parent is added to the list next when all of its children are
 * already in it, and the finished list becomes the tree's selection.
 */
package com.ibm.itim.ui.viewmodel.security;

import com.ibm.itim.ui.api.PersonaViewableTasks;
import com.ibm.itim.ui.common.ConsoleTask;
import com.ibm.itim.ui.common.NLSUtils;

import java.util.ArrayList;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Extends DefineViewsTreeModel to show only the EndUser views
 * 
 * 
 */
public class EndUserTreeModel extends DefineViewsTreeModel {

    public EndUserTreeModel(PersonaViewableTasks personaTasks, Locale locale) {
        
        super(personaTasks);

        // Get label resources
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_USER_VIEWS"));
        // The root must be set before initializeTaskNode runs, because each leaf path it records
        // starts with getRoot().
        super.setRoot(root);
        
        DefaultMutableTreeNode ownAccounts = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_OWN_ACCOUNTS"));
        DefaultMutableTreeNode requests = new DefaultMutableTreeNode(NLSUtils.getText(locale, "DV_REQUESTS"));
        
        root.insert(ownAccounts, 0);
        root.insert(requests, 1);
        
        // 100 is only the starting capacity; the list grows as paths are added.
        ArrayList selectedNodes = new ArrayList(100);
        
        // Create the navigation tree structure
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PASSWORDS", "CHANGE_PASSWORDS", locale),0,selectedNodes);
        // Indexes must count up from 0 within each branch, because DefaultMutableTreeNode.insert
        // throws when the index is past the current child count.
        super.initializeTaskNode(ownAccounts,new ConsoleTask("CHANGE_PERSONAL_PROFILE", "CHANGE_PERSONAL_PROFILE", locale), 1,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-REQUEST_ACCOUNT", "REQUEST_ACCOUNT", locale),2,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-CHANGE_ACCOUNT", "CHANGE_ACCOUNT", locale), 3,selectedNodes);
        super.initializeTaskNode(ownAccounts,new ConsoleTask("MANAGE_MY_ACCOUNTS-DELETE_ACCOUNT", "DELETE_ACCOUNT", locale),4,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_MY_PENDING_REQUESTS", "VIEW_MY_PENDING_REQUESTS", locale),0,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_REQUESTS-VIEW_ALL_MY_REQUEST", "VIEW_ALL_MY_REQUESTS", locale),1,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("VIEW_TODO_LIST", "VIEW_TODO_LIST", locale),2,selectedNodes);
        super.initializeTaskNode(requests,new ConsoleTask("DELEGATE_TODOS", "DELEGATE_TODOS", locale),3,selectedNodes);
        
        // check the parent's selected state based on children selection
        super.setSelectionOnParentIfAllChildrenAreSelected(ownAccounts,selectedNodes);
        super.setSelectionOnParentIfAllChildrenAreSelected(requests,selectedNodes);
        // The root is checked after both branches, because it counts as selected only when both
        // branch paths are already in the list. Example: if one of the four request tasks is not
        // viewable, requests is left out, and so is the root.
        super.setSelectionOnParentIfAllChildrenAreSelected(root,selectedNodes);
        
        // Applies the collected paths. The base class's updateViewableTasks later reads this
        // selection back into the PersonaViewableTasks.
        super.setSelectedPaths(selectedNodes);
    }

}
